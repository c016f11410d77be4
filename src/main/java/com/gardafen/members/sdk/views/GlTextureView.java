/*
 * Renders OpenGL ES 2 content into a TextureView on a dedicated render thread. When the surface
 * texture becomes available, the view starts a RenderThread. That thread sets up EGL on the
 * texture, calls onRenderStart, then repeatedly draws with drawFrame and swaps, sleeping between
 * frames until interrupted. A Choreographer callback on the UI thread interrupts that sleep on
 * each vsync through requestRender, so drawing is paced by the display. The shared finished flag,
 * set by EGL failures, stopRendering or onSurfaceTextureDestroyed, ends the loop, after which
 * onRenderStop runs and EGL is torn down.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.gardafen.members.sdk.MainActivity;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract class GlTextureView extends TextureView implements TextureView.SurfaceTextureListener, Choreographer.FrameCallback {

   /**
    * Subclass hooks, both called on the render thread: onRenderStart after EGL setup and
    * onRenderStop before EGL teardown.
    */
   protected abstract void onRenderStop();

   protected abstract void onRenderStart();

   /**
    * Receives messages on the render thread's looper; it holds the thread weakly so queued
    * messages do not keep a finished thread reachable.
    */
   private class RenderHandler extends Handler {

      private WeakReference<RenderThread> ownerRef;

      public RenderHandler(RenderThread owner) {
         ownerRef = new WeakReference<RenderThread>(owner);
      }

      public void sendStop() {
         sendMessage(obtainMessage(2));
      }

      @Override
      public void handleMessage(Message msg) {
         // Code 1 draws a frame and code 2 quits the looper; other codes, and a collected owner,
         // are ignored.
         int what = msg.what;
         RenderThread owner = ownerRef.get();
         if (owner == null) {
            return;
         }
         switch (what) {
            case 1:
               owner.drawAndSwap();
               break;
            case 2:
               owner.quitLooper();
               break;
            default:
         }
      }
   }

   private class RenderThread extends Thread {

      private final SurfaceTexture texture;
      private EGL10 egl;
      private EGLDisplay eglDisplay;
      private EGLContext eglContext;
      private EGLConfig eglConfig;
      private EGLSurface eglSurface;
      private volatile RenderHandler handler;
      boolean finished;
      Surface surface;
      SurfaceTexture surfaceTexture;
      GlTextureView owner;

      RenderThread(GlTextureView view, SurfaceTexture surface) {
         texture = surface;
         owner = view;
      }

      /**
       * Asks EGL for a single matching config and returns null if the call fails or nothing
       * matches.
       */
      private EGLConfig chooseConfig() {
         int[] configParsed = new int[1],
               attr = configAttribs();
         EGLConfig configs[] = new EGLConfig[1];
         if (!egl.eglChooseConfig(eglDisplay, attr, configs, 1, configParsed) || configParsed[0] <= 0) {
            return null;
         }
         return configs[0];
      }

      private void quitLooper() {
         Looper.myLooper().quit();
      }

      /**
       * Rebinds the context only when another context or draw surface is current; a failed rebind
       * ends the render loop.
       */
      private void checkContext() {
         if ( !eglContext.equals(egl.eglGetCurrentContext()) || !eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
               finished = true;
            }
         }
      }

      private void checkError() {
         int error = egl.eglGetError();
         if (error != EGL10.EGL_SUCCESS) {
            reportError();
            finished = true;
         }
      }

      EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
         // Requests a client version 2 context, matching the ES 2 renderable type asked for in
         // configAttribs.
         final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
         final int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

         return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
      }

      private int[] configAttribs() {
         // Asks for 8 bits each of red, green, blue and alpha, so output can be translucent on the
         // non-opaque view, and for no depth or stencil buffer; renderable type 4 selects OpenGL
         // ES 2 configs.
         return new int[]{
               EGL10.EGL_RENDERABLE_TYPE,
               4,
               EGL10.EGL_RED_SIZE,
               8,
               EGL10.EGL_GREEN_SIZE,
               8,
               EGL10.EGL_BLUE_SIZE,
               8,
               EGL10.EGL_ALPHA_SIZE,
               8,
               EGL10.EGL_DEPTH_SIZE,
               0,
               EGL10.EGL_STENCIL_SIZE,
               0,
               EGL10.EGL_NONE
         };
      }

      /**
       * One frame: ensure the context is bound, let the subclass draw, then present; a failed swap
       * or any pending EGL error stops the loop after this frame.
       */
      private void drawAndSwap() {
         checkContext();
         owner.drawFrame();
         if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
            finished = true;
         }
         checkError();
         // Sleep until the next frame interrupts this thread
         try {
            // The wake-up comes as an interrupt from requestRender, stopRendering or
            // onSurfaceTextureDestroyed, so the caught exception is the normal path.
            Thread.sleep(Long.MAX_VALUE);
         } catch (InterruptedException ex) {}
      }


      public RenderHandler getHandler() {
         return handler;
      }

      /**
       * Runs the subclass cleanup first, while the context is still bound, then unbinds before
       * destroying the context and surface and terminating the display.
       */
      private void destroyEgl() {
         if (owner != null) {
            owner.onRenderStop();
         }

         releaseSurface();

         egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
         if (eglContext != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
         }
         if (eglSurface != null) {
            egl.eglDestroySurface(eglDisplay, eglSurface);
         }
         if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
         }
      }

      /**
       * Each failure sets finished so the run loop never draws; on EGL_BAD_NATIVE_WINDOW the
       * method returns without reporting or setting the flag.
       */
      private void initEgl() {
         egl = (EGL10) EGLContext.getEGL();

         eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
         if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            finished = true;
         }
         int[] version = new int[2];
         if (!egl.eglInitialize(eglDisplay, version)) {
            finished = true;
         }
         eglConfig = chooseConfig();
         if (eglConfig == null) {
            finished = true;
         }

         eglContext = createContext(egl, eglDisplay, eglConfig);

         eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, texture, null);

         if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {

            int error = egl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
               return;
            }
            reportError();
            finished = true;
         }

         if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            reportError();
            finished = true;
         }
         
         eglContext.getGL();
      }

      /**
       * Requires the view's context to be a MainActivity, since the cast throws otherwise. The
       * overlay changes are posted to the UI thread because this runs on the render thread.
       */
      private void reportError() {
         
         final MainActivity activity = (MainActivity)owner.getContext();
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               activity.removeSessionWarnings();
               activity.overlayImage.setVisibility(View.GONE);
               activity.overlayView.setVisibility(View.GONE);
            }
         });
      }

      /**
       * Releases the Surface and SurfaceTexture if present, then nulls them so repeated calls do
       * nothing.
       */
      public void releaseSurface() {
         if (surface != null) {
            surface.release();
         }
         if (surfaceTexture != null) {
            surfaceTexture.release();
         }

         surface = null;
         surfaceTexture = null;
      }

      @Override
      public void run() {
         // Gives this thread a looper so RenderHandler can be created on it.
         Looper.prepare();
         handler = new RenderHandler(this);
         initEgl();
         releaseSurface();
         owner.onRenderStart();
         // The loop ends once finished is set by an EGL failure or by the UI thread.
         while (!finished) {
            drawAndSwap();
         }
         destroyEgl();
      }
   }

   int surfaceWidth,
         surfaceHeight;
   RenderThread renderThread;
   float density;

   abstract void drawFrame();

   /**
    * True only when a render thread exists and its finished flag is set.
    */
   public boolean isReady() {
      return renderThread != null && renderThread.finished;
   }

   @Override
   public void doFrame(long frameTimeNanos) {
      // With no render thread the callback is not reposted, which ends the per-frame chain.
      if(renderThread == null) {
         return;
      }

      if(renderThread.getHandler() != null) {
         requestRender();
      }
      Choreographer.getInstance().postFrameCallback(this);
   }

   public void requestRender() {

      // Interrupting wakes the render thread from its sleep in drawAndSwap so it draws the next
      // frame.
      if(renderThread == null || renderThread.finished) {
         return;
      }
      renderThread.interrupt();
   }

   /**
    * Signals the loop to end and drops the reference without waiting; the thread leaves its loop
    * and tears down EGL on its own.
    */
   public void stopRendering() {
      if (renderThread != null) {
         renderThread.finished = true;
         renderThread.interrupt();
         renderThread = null;
      }
   }

   public GlTextureView(Context context) {
      super(context);
      setOpaque(false);
      density = getResources().getDisplayMetrics().density;
      setSurfaceTextureListener(this);
   }

   private void startRenderThread(SurfaceTexture surface, int width, int height) {
      renderThread = new RenderThread(this, surface);
      renderThread.start();
      if (renderThread != null) {
         surfaceWidth = width;
         surfaceHeight = height;
      }
   }

   @Override
   public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      startRenderThread(surface, width, height);
      // Starts the vsync chain that drives requestRender.
      Choreographer.getInstance().postFrameCallback(this);
   }

   @Override
   public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

   }

   @Override
   public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Stops the thread, then joins it so EGL teardown for this surface completes before the
      // surface goes away.
      if (renderThread != null && !renderThread.finished) {
         RenderHandler handler = renderThread.getHandler();
         if (handler != null) {
            handler.sendStop();
            renderThread.finished = true;
            renderThread.interrupt();

            try {
               renderThread.join();
            } catch (InterruptedException ex) { }
         }

         renderThread = null;
      }
      // Returning false tells TextureView not to release the SurfaceTexture itself.
      return false;
   }

   @Override
   public void onSurfaceTextureUpdated(SurfaceTexture surface) {

   }
}
