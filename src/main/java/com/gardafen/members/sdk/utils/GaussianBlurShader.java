/*
 * Builds a pair of GLES20 blur programs for one kernel row, chosen by index. Each row's weights
 * and offsets are written into generated GLSL source as constants, with the offsets scaled by the
 * texture width or height. The program handles and their u_Image, a_Position and
 * a_TextureCoordinates locations are stored in public arrays at that index. As with any GLES20
 * call, construction needs a current GL context on the calling thread.
 */
package com.gardafen.members.sdk.utils;

import android.opengl.GLES20;

import java.util.Locale;

public final class GaussianBlurShader {

    /**
     * Row k is used with offsets row k, which has the same length. Element 0 weights the centre
     * sample, and each later element weights two taps, one on either side.
     */
    private final double weights[][] = {
            {0.29411765933036804, 0.3529411852359772},
            {0.227027028799057, 0.31621623039245605, 0.07027027010917664},
            {0.20064856112003326, 0.3032022714614868, 0.09647344797849655},
            {0.17665225267410278, 0.28103768825531006, 0.11117973923683167, 0.01945645548403263},
            {0.16225287318229675, 0.2674497961997986, 0.12258115410804749, 0.02884262427687645},
            {0.14958243072032928, 0.25304362177848816, 0.1290026307106018, 0.0373428650200367, 0.005819667596369982}
    };

    /**
     * Given in texels and divided by width or height in the generated source. Element 0 is never
     * read, because the generating loops start at 1.
     */
    private final double offsets[][] = {
            {0.0, 1.3333333730697632},
            {0.0, 1.384615421295166, 3.230769157409668},
            {0.0, 1.4117647409439087, 3.2941176891326904},
            {0.0, 1.4285714626312256, 3.3333332538604736, 5.238095283508301},
            {0.0, 1.440000057220459, 3.359999895095825, 5.28000020980835},
            {0.0, 1.4482758045196533, 3.379310369491577, 5.310344696044922, 7.241379261016846}
    };

    private int width;
    private int height;

    /**
     * Each array is sized for every kernel row, but one instance fills only the slot at its index;
     * the other slots stay 0.
     */
    public int horizontalPrograms[] = new int[weights.length];
    public int verticalPrograms[] = new int[weights.length];
    public int horizontalImageLocations[] = new int[weights.length];
    public int horizontalPositionLocations[] = new int[weights.length];
    public int horizontalCoordLocations[] = new int[weights.length];
    public int verticalImageLocations[] = new int[weights.length];
    public int verticalPositionLocations[] = new int[weights.length];
    public int verticalCoordLocations[] = new int[weights.length];

    /**
     * index must lie between 0 and 5 or the table lookups throw. width and height are assigned
     * before initPrograms because the generated source reads them.
     */
    public GaussianBlurShader(int vShader, int width, int height, int index) {
        this.width = width;
        this.height = height;
        initPrograms(vShader, index);
    }

    private void initPrograms(int vShader, int index) {
        // Each program links the shared vShader with one generated shader. A name that is not
        // active in the linked program makes the GL location lookup return -1.
        int vShaderHandle = GlUtils.loadVertexShader(verticalShaderSource(weights[index], offsets[index]));
        horizontalPrograms[index] = GlUtils.createProgram(vShader, vShaderHandle);
        horizontalImageLocations[index] =
                GLES20.glGetUniformLocation(horizontalPrograms[index], "u_Image");
        horizontalPositionLocations[index] =
                GLES20.glGetAttribLocation(horizontalPrograms[index], "a_Position");
        horizontalCoordLocations[index] =
                GLES20.glGetAttribLocation(horizontalPrograms[index], "a_TextureCoordinates");

        vShaderHandle = GlUtils.loadVertexShader(horizontalShaderSource(weights[index], offsets[index]));
        verticalPrograms[index] = GlUtils.createProgram(vShader, vShaderHandle);
        verticalImageLocations[index] =
                GLES20.glGetUniformLocation(verticalPrograms[index], "u_Image");
        verticalPositionLocations[index] =
                GLES20.glGetAttribLocation(verticalPrograms[index], "a_Position");
        verticalCoordLocations[index] =
                GLES20.glGetAttribLocation(verticalPrograms[index], "a_TextureCoordinates");
    }

    private String formatFloat(double aFloat) {
        // Locale.US keeps '.' as the decimal separator that GLSL requires, whatever the device
        // locale; for example, 0.5 becomes "0.5000000000000000".
        return String.format(Locale.US, "%.16f", aFloat);
    }

    private String horizontalShaderSource(double[] weight, double[] offset) {
        String calc =
                "precision highp float;\n"
                        + "\n"
                        + "uniform sampler2D u_Image;\n"
                        + "varying vec2 v_UV;\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "    vec4 color = texture2D(u_Image, v_UV) * " + formatFloat(weight[0]) + ";\n";

        // Two taps per entry, at +offset and -offset. Example: width 100 turns offset
        // 1.3333333730697632 into 0.0133333337306976.
        for(int i=1;i<weight.length;i++) {
            calc += "\n"
              + "    color += texture2D(u_Image, v_UV + vec2(" + formatFloat(offset[i]/this.width) + ", 0.0)) * " + formatFloat(weight[i]) + ";\n"
              + "    color += texture2D(u_Image, v_UV - vec2(" + formatFloat(offset[i]/this.width) + ", 0.0)) * " + formatFloat(weight[i]) + ";\n";
        }

        calc += "\n"
          + "    gl_FragColor = vec4(color.rgb, 1.0);\n"
          + "}";

        return calc;
    }

    private String verticalShaderSource(double[] weight, double[] offset) {
        String calc =
                "precision highp float;\n"
                      + "\n"
                      + "uniform sampler2D u_Image;\n"
                      + "varying vec2 v_UV;\n"
                      + "void main()\n"
                      + "{\n"
                      + "    vec4 color = texture2D(u_Image, v_UV) * " + formatFloat(weight[0]) + ";\n";

        for(int i=1;i<weight.length;i++) {
            // Same tap pattern as the other generator, but stepping along y and dividing by
            // height.
            calc += "    color += texture2D(u_Image, v_UV + vec2(0.0, " + formatFloat(offset[i]/this.height) + ")) * " + formatFloat(weight[i]) + ";\n"
                  + "    color += texture2D(u_Image, v_UV - vec2(0.0, " + formatFloat(offset[i]/this.height) + ")) * " + formatFloat(weight[i]) + ";\n";
        }

        calc += "\n"
              + "    gl_FragColor = vec4(color.rgb, 1.0);\n"
              + "}";

        return calc;
    }
}
