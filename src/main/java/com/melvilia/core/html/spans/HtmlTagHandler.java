package com.melvilia.core.html.spans;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

/**
 * Html tag handler adding bullet and numbered lists, monospace code and centered blocks.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private int listItemIndex = 0;
    /**
     * Item counters of the enclosing lists, saved when a nested list opens.
     */
    private Vector<Integer> savedItemIndexes = new Vector<Integer>();
    /**
     * Stack of open list tags; its size sets nesting depth, and its last element sets the item
     * style.
     */
    private Vector<String> openTags = new Vector<String>();

    // Replaces the mark span with the given span, from the mark to the end of the text
    private void closeSpan(Editable output, Class<?> cls, Object obj, boolean newLine) {
        // A missing open tag gives a null mark, and the span start then reads -1.
        Object mark = findSpanMark(output, cls);
        int where = output.getSpanStart(mark);
        output.removeSpan(mark);

        int len = output.length();
        if (where != len) {
            if (newLine) {
                output.append("\n");
                len = len + 1;
            }
            output.setSpan(obj, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * We use a private class as a mark to insert our span. This lets us put our
     * span in the exact right place.
     */
    private static class CodeMark {
    }

    private static class CenterMark {
    }



    /**
     * Searches backwards so the latest unclosed mark of this type is found first.
     */
    private Object findSpanMark(Editable output, Class<?> c) {
        Object[] spans = output.getSpans(0, output.length(), c);
        if (spans.length == 0) {
            return null;
        }

        for (int i = spans.length; i > 0; i--) {
            if (output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return spans[i - 1];
            }
        }
        return null;
    }

    /**
     * Replaces the ul, ol and li tags with UnOrderedList, OrderedList and List
     * so that they are passed to this tag handler.
     */
    public String replaceListTags(String tag) {
        // Run on the HTML before parsing, since Html handles ul, ol and li itself and never passes
        // them here.
        tag = tag.replace("<ul", "<UnOrderedList").replace("</ul>", "</UnOrderedList>");
        tag = tag.replace("<ol", "<OrderedList").replace("</ol>", "</OrderedList>");
        tag = tag.replace("<li", "<List").replace("</li>", "</List>");
        return tag;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (opening) {
            // Remember opened list tags for the indentation of their items
            if (tag.equals("ul") || tag.equals("UnOrderedList") || tag.equals("ol") || tag.equals("OrderedList") || tag.equalsIgnoreCase("dd")) {
                openTags.add(tag);
                savedItemIndexes.add(listItemIndex);
                listItemIndex = 0;

            } else if (tag.equalsIgnoreCase("code")) {
                markSpanStart(output, new CodeMark());
            } else if (tag.equalsIgnoreCase("center")) {
                markSpanStart(output, new CenterMark());
            }

        } else {
            // Checks on closing of Lists
            if (tag.equals("ul") || tag.equals("UnOrderedList") || tag.equals("ol") || tag.equals("OrderedList") || tag.equalsIgnoreCase("dd")) {
                // Removes the first equal entry, so for nested lists of the same tag, the outer
                // one goes first.
                openTags.remove(tag);
                listItemIndex = savedItemIndexes.isEmpty() ? 0 : savedItemIndexes.remove(savedItemIndexes.size() - 1);
            } else if (tag.equals("li") || tag.equals("List")) {
                applyListItem(output);
            } else if (tag.equalsIgnoreCase("code")) {
                closeSpan(output, CodeMark.class, new TypefaceSpan("monospace"), false);
            } else if (tag.equalsIgnoreCase("center")) {
                closeSpan(output, CenterMark.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), true);
            }

        }
    }

    /**
     * Tells the last opened list what to do with the list item.
     */
    private void applyListItem(Editable text) {
        // Throws if an item closes with no open list.
        if (openTags.lastElement().equals("ul") || openTags.lastElement().equals("UnOrderedList")) {
            text.append("\n");
            String[] lines = text.toString().split("\n");
            int lastIndex = lines.length - 1;
            // Start of the item's line: the text length minus the last line and its newline.
            int start = text.length() - lines[lastIndex].length() - 1;
            // Indent is 15 px per nesting level.
            text.setSpan(new CircleBulletSpan(15 * openTags.size()), start, text.length(), 0);

        } else if (openTags.lastElement().equals("ol") || openTags.lastElement().equals("OrderedList")) {
            listItemIndex++;
            text.append("\n");
            String[] lines = text.toString().split("\n");
            int lastIndex = lines.length - 1;
            int start = text.length() - lines[lastIndex].length() - 1;
            // Numbers restart at 1 whenever a list opens, and resume when a nested list closes.
            text.insert(start, listItemIndex + ". ");
            LeadingMarginSpan.Standard numberSpan = new LeadingMarginSpan.Standard(15 * openTags.size());
            text.setSpan(numberSpan, start, text.length(), 0);
        }
    }

    private void markSpanStart(Editable output, Object mark) {
        int len = output.length();
        // A zero-width MARK_MARK span stays at the point where the tag opened as text is appended.
        output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

}
