/*
 * A removable attachment row. The constructor stores a file path and inflates a layout holding a
 * name label, a size label, a thumbnail and a close button. bind fills the labels and the
 * thumbnail. A tap on the close button hands this view to the registered listener, so its owner
 * can remove it.
 */
package app.support.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.melvilia.mybenefitswork.R;

public class FileAttachmentView extends LinearLayout {

    TextView filenameView;
    TextView fileSizeView;
    ImageView imageView;
    AppCompatImageButton closeButton;
    /**
     * Kept only to be handed back by getImagePath; bind does not read it.
     */
    String imagePath;

    public interface OnCloseAttachmentListener {
        public void onCloseClicked(FileAttachmentView view);
    }

    OnCloseAttachmentListener closeListener;
    public FileAttachmentView(Context context, String path) {
        super(context);
        imagePath = path;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the parent attaches the layout to it and returns this view,
        // so the cast holds and the lookups search the inflated children.
        FileAttachmentView root = (FileAttachmentView) LayoutInflater.from(context).inflate(R.layout.layout_file_attachment, this);
        filenameView = (TextView) root.findViewById(R.id.filename_textview);
        fileSizeView = (TextView) root.findViewById(R.id.filesize_textview);
        imageView = (ImageView) root.findViewById(R.id.attachment_image);
        closeButton = (AppCompatImageButton) root.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none set, taps do nothing.
                if(closeListener != null) {
                    closeListener.onCloseClicked(root);
                }
            }
        });

    }
    public void bind(String filename, String filesize, Bitmap image) {
        filenameView.setText(filename);
        fileSizeView.setText(filesize);
        imageView.setImageBitmap(image);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setOnCloseAttachmentListener(OnCloseAttachmentListener listener) {
        closeListener = listener;
    }

}
