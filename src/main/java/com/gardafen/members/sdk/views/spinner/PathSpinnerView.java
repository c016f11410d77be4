/*
 * Draws a spinner as six child views, each filling one Path that is morphed between two shapes
 * read from an asset into the static segmentPaths list. refreshSegments runs after each layout and
 * whenever a subclass calls it. It updates the blended color, positions a shared Matrix with
 * rotateSegment and fills paths with buildPath, so each path must be built right after its matrix
 * is set. fraction picks the mix between the two shapes of each pair, and startAngle and
 * sweepAngle rotate the two groups of three segments. Subclasses override translateMatrix,
 * getLocalScale and updateColor to change placement, size and color.
 */
package com.gardafen.members.sdk.views.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.gardafen.members.sdk.utils.ColorUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public class PathSpinnerView extends FrameLayout {

  /**
   * Segments one, three and five turn by sweepAngle with their own anchors; two, four and six
   * share one matrix turned by startAngle.
   */
  SegmentView firstSegment;
  SegmentView secondSegment;
  SegmentView thirdSegment;
  SegmentView fourthSegment;
  SegmentView fifthSegment;
  SegmentView sixthSegment;
  /**
   * Scratch transform reused for every segment; rotateSegment overwrites it before each buildPath.
   */
  Matrix matrix;
  int startColor;
  int endColor;
  int currentColor;
  float density;
  /**
   * Morph weight passed to lerp: 0 draws the first shape of each pair and 1 the second.
   */
  float fraction = 0.0f;
  private float orbitRadius = 0.0f;
  float startAngle = 0.0f;
  float sweepAngle = 0.0f;
  /**
   * Shared by all instances. Entries 2k and 2k+1 are the two shapes of segment k+1, and each entry
   * wraps one list of float[6] cubic points.
   */
  public static List<List> segmentPaths = new ArrayList<>();
  float scaleFactor = 1.0f;

  public PathSpinnerView(Context context) {
    super(context);
    initViews();
  }

  public static void setPathsData(Context context) {
    // Cleared first so a reload does not append to old entries. If a read fails, the exception is
    // dropped and the list keeps whatever was read so far.
    segmentPaths.clear();
    try {
      DataInputStream in = new DataInputStream(new BufferedInputStream(context.getAssets().open("gardafen_sdk/tdspinner.data")));

      // Read big-endian: a short count N, then N shorts giving each entry's cubic count, then for
      // each entry that many groups of six floats.
      short outer = in.readShort();

      int[] inner = new int[outer];

      for (int i = 0; i < outer; i++) {
        inner[i] = in.readShort();
      }

      for (int i = 0; i < outer; i++) {
        // Each entry is a one-element list holding its cubic list, the nesting that buildPath
        // iterates over.
        List windows = new ArrayList();
        List segments = new ArrayList();
        for (int j = 0; j < inner[i]; j++) {
          float[] points = new float[6];
          points[0] = in.readFloat();
          points[1] = in.readFloat();
          points[2] = in.readFloat();
          points[3] = in.readFloat();
          points[4] = in.readFloat();
          points[5] = in.readFloat();
          segments.add(points);
        }

        windows.add(segments);
        segmentPaths.add(windows);
      }
    } catch (Exception ignored) {
    }
  }

  public void initViews() {

    // Loads the asset again whenever fewer than 12 shapes are present, the number that
    // refreshSegments reads.
    if (segmentPaths.size() < 12) {
      setPathsData(getContext());
    }
    density = getResources().getDisplayMetrics().density;
    new Handler(Looper.getMainLooper());
    startColor = 0xFF00B5E2;
    endColor = 0xFF5C068C;
    fraction = 0.0f;
    firstSegment = new SegmentView(getContext());
    addView(firstSegment);
    secondSegment = new SegmentView(getContext());
    addView(secondSegment);
    thirdSegment = new SegmentView(getContext());
    addView(thirdSegment);
    fourthSegment = new SegmentView(getContext());
    addView(fourthSegment);
    fifthSegment = new SegmentView(getContext());
    addView(fifthSegment);
    sixthSegment = new SegmentView(getContext());
    addView(sixthSegment);
    matrix = new Matrix();

    // Alternates the two colors; refreshSegments later repaints the second and sixth segments with
    // currentColor.
    firstSegment.paint.setColor(endColor);
    secondSegment.paint.setColor(startColor);
    thirdSegment.paint.setColor(endColor);
    fourthSegment.paint.setColor(startColor);
    fifthSegment.paint.setColor(endColor);
    sixthSegment.paint.setColor(startColor);
  }

  public void translateMatrix(float tX, float tY) {

    matrix.postTranslate(tX + getWidth() / 2f, tY + getHeight() / 2f);
  }

  public void updateColor() {

    if (fraction < 0.38f)
    {
      currentColor = ColorUtils.blendColors(startColor, endColor, fraction * 1f / 0.38f);
    } else {
      currentColor = endColor;
    }
  }

  public void buildPath(Path path, float fraction, List<ArrayList> shape1, List<ArrayList> shape2, Matrix
      matrix) {
    // Both shape lists need matching sublists and cubic counts, because list2 is indexed with
    // list1's sizes.
    path.reset();

    for (int j = 0; j < shape1.size(); j++) {
      ArrayList list1 = shape1.get(j);
      ArrayList list2 = shape2.get(j);
      float x1;
      float y1;
      float x2;
      float y2;
      float _x1;
      float _y1;
      float _x2;
      float _y2;

      // Each subpath begins at the end point of its last cubic, interpolated between the two
      // shapes.
      x1 = ((float[]) list1.get(list1.size() - 1))[4];
      x2 = ((float[]) list2.get(list1.size() - 1))[4];
      y1 = ((float[]) list1.get(list1.size() - 1))[5];
      y2 = ((float[]) list2.get(list1.size() - 1))[5];

      path.moveTo(lerp(x1, x2, fraction), lerp(y1, y2, fraction));
      // relative points are offset from the start point; the last point is absolute
      _x1 = x1;
      _x2 = x2;
      _y1 = y1;
      _y2 = y2;
      for (int i = 0; i < list1.size(); i++) {
        float[] pair1 = ((float[]) list1.get(i));
        float[] pair2 = ((float[]) list2.get(i));
        boolean finalPoint = i == list1.size() - 1;
        if (finalPoint) {
          _x1 = _x2 = _y1 = _y2 = 0f;
        }
        path.cubicTo(lerp(pair1[0] + _x1, pair2[0] + _x2, fraction), lerp(pair1[1] + _y1, pair2[1] + _y2,
            fraction), lerp(pair1[2] + _x1, pair2[2] + _x2, fraction), lerp(pair1[3] + _y1, pair2[3] + _y2,
            fraction), lerp(pair1[4] + _x1, pair2[4] + _x2, fraction), lerp(pair1[5] + _y1, pair2[5] + _y2,
            fraction));
        if (!finalPoint) {
          // The pen moves by each relative cubic's end point, e.g. a start of (10, 0) plus an end
          // of (5, 5) gives offsets (15, 5) for the next cubic.
          _x1 += pair1[4];
          _x2 += pair2[4];
          _y1 += pair1[5];
          _y2 += pair2[5];
        }
      }

    }

    // The transform is applied last, so the matrix must already be set for this segment.
    path.close();
    path.transform(matrix);
  }

  public void refreshSegments() {

    // Runs first because it sets the currentColor used for segments two and six.
    updateColor();
    secondSegment.paint.setColor(currentColor);
    sixthSegment.paint.setColor(currentColor);

    rotateSegment(90.00f, sweepAngle);
    buildPath(firstSegment.path, fraction, segmentPaths.get(0), segmentPaths.get(1), matrix);

    rotateSegment(-29.53f, sweepAngle);
    buildPath(thirdSegment.path, fraction, segmentPaths.get(4), segmentPaths.get(5), matrix);

    rotateSegment(-150.47f, sweepAngle);
    buildPath(fifthSegment.path, fraction, segmentPaths.get(8), segmentPaths.get(9), matrix);

    // Anchor -1 skips the orbit offset; this one matrix then serves segments two, four and six.
    rotateSegment(-1.0f, startAngle);

    buildPath(secondSegment.path, fraction, segmentPaths.get(2), segmentPaths.get(3), matrix);
    buildPath(fourthSegment.path, fraction, segmentPaths.get(6), segmentPaths.get(7), matrix);
    buildPath(sixthSegment.path, fraction, segmentPaths.get(10), segmentPaths.get(11), matrix);

    // The paths are changed in place, so each child must be invalidated to redraw.
    firstSegment.invalidate();
    secondSegment.invalidate();
    thirdSegment.invalidate();
    fourthSegment.invalidate();
    fifthSegment.invalidate();
    sixthSegment.invalidate();
  }

  public float getLocalScale() {

    // Base scale is 1.2 times density, e.g. density 2 gives 2.4.
    return 1.2f * density * scaleFactor;
  }

  public void rotateSegment(float anchor, float currentRotateValue) {

    float tX = 0.0f;
    float tY = 0.0f;
    // setTranslate drops the previous transform and then moves the point (315.443, 383.680) of the
    // path data to the origin, so scaling and rotation pivot there.
    matrix.setTranslate(-315.443f, -383.680f);
    matrix.postScale(getLocalScale(), getLocalScale());

    // Only a nonzero orbitRadius moves a segment off center; while it is 0 both offsets stay 0.
    if (anchor != -1.0f) {
      tX = (float) (orbitRadius * Math.cos(toRadians(anchor - currentRotateValue)));
      tY = -(float) (orbitRadius * Math.sin(toRadians(anchor - currentRotateValue)));
    }

    // Rotation about the origin happens before translateMatrix moves the origin to the center.
    matrix.postRotate(currentRotateValue);
    translateMatrix(tX, tY);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    super.onLayout(changed, left, top, right, bottom);

    // translateMatrix needs the laid-out width and height, so the paths are rebuilt here.
    refreshSegments();
  }

  /**
   * Empty body: layer type requests made on this view are dropped.
   */
  @Override
  public void setLayerType(int layerType, Paint paint) {

  }

  public double toRadians(float degrees) {

    // Float form of π/180; 90 gives about 1.5708.
    return degrees * 0.017453292f;
  }

  float lerp(float a, float b, float t) {

    // t = 0 gives a and t = 1 gives b; a = 2, b = 6, t = 0.25 gives 3.
    return a + (t * (b - a));
  }

  /**
   * Child view that draws the path and paint its parent fills; it holds no geometry of its own.
   */
  class SegmentView extends View {

    Paint paint;
    Path path = new Path();

    public SegmentView(Context context) {
      super(context);
      paint = new Paint();
      paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

      super.onDraw(canvas);
      canvas.drawPath(path, paint);
    }
  }
}
