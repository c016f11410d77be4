package com.gardafen.members.sdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.opentok.android.BaseVideoRenderer;

/**
 * Renderer of the member's own camera preview during a video visit: a round-cornered square the
 * call buttons circle. It reports the first rendered frame once (renderCallback), tells the call
 * manager about touches (onInteraction) and keeps whether the controls around it are expanded.
 * {@link #offsets} is the shared x/y shift the preview content is drawn with.
 */
final class PreviewRenderer extends BaseVideoRenderer {
    static final int PREVIEW_SIZE_DP = 120;

    float[] offsets = new float[] {0f, 0f};
    Runnable onInteraction;

    private final Runnable renderCallback;
    private final VideoEventListener eventListener;
    private final FrameLayout view;
    private final int previewSize;
    private boolean expanded;
    private boolean firstFrameRendered;
    private boolean callEnding;

    PreviewRenderer(Context context, Runnable renderCallback, VideoEventListener eventListener) {
        this.renderCallback = renderCallback;
        this.eventListener = eventListener;
        this.previewSize = Math.round(PREVIEW_SIZE_DP * context.getResources().getDisplayMetrics().density);
        this.view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new FrameLayout.LayoutParams(previewSize, previewSize));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && onInteraction != null && !callEnding) {
                    onInteraction.run();
                }
                return false;
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    /** OpenTok hands the renderer each camera frame to draw. */
    @Override
    public void onFrame(Frame frame) {
        onFrameRendered();
    }

    /** Called for each camera frame (onFrame); the first one shows the preview. */
    void onFrameRendered() {
        if (firstFrameRendered || callEnding) {
            return;
        }
        firstFrameRendered = true;
        view.setTranslationX(view.getTranslationX() + offsets[0]);
        view.setTranslationY(view.getTranslationY() + offsets[1]);
        if (eventListener != null) {
            eventListener.onEvent(VideoEventListener.EventType.INFO, "Preview first frame rendered");
        }
        if (renderCallback != null) {
            view.post(renderCallback);
        }
    }

    int getPreviewSize() {
        return previewSize;
    }

    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Stops reporting frames and touches once the call is ending. */
    void onCallEnding() {
        callEnding = true;
        onInteraction = null;
    }
}
