/*
 * Animates a view by rotating it about one axis between two angles while moving it along the
 * camera's z axis, pivoting on a given point. initialize creates the Camera, so
 * applyTransformation depends on the framework calling initialize first. Each frame interpolates
 * the angle, builds a matrix from the camera, and then shifts that matrix so the turn happens
 * around (centerX, centerY) rather than the view's origin.
 */
package com.bellator.order.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕X、Y或Z轴的3D旋转动画
 */
public class Rotate3dAnimation extends Animation {

    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;
    public static final int ROTATE_Z_AXIS = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    /**
     * Any value other than ROTATE_X_AXIS or ROTATE_Y_AXIS rotates about Z.
     */
    private final int mRotateAxis;
    private final boolean mReverse;
    /**
     * Created in initialize and null before it.
     */
    private Camera mCamera;

    /**
     * @param fromDegrees 起始角度
     * @param toDegrees   结束角度
     * @param centerX     旋转中心x
     * @param centerY     旋转中心y
     * @param depthZ      z轴深度
     * @param rotateAxis  旋转轴 ROTATE_X_AXIS / ROTATE_Y_AXIS / ROTATE_Z_AXIS
     * @param reverse     true 深度由0逐渐变为depthZ,false 由depthZ变为0
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int rotateAxis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mRotateAxis = rotateAxis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: going from 0 to 90 degrees, a time of 0.5 gives 45.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        final Camera camera = mCamera;
        final Matrix matrix = t.getMatrix();

        // save and restore stop rotations and translations from piling up in the camera across
        // frames.
        camera.save();
        if (mReverse) {
            // With depthZ 200 at time 0.25, the reverse path places the view at 50 and the other
            // path at 200 * 0.75 = 150.
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        if (mRotateAxis == ROTATE_X_AXIS) {
            camera.rotateX(degrees);
        } else if (mRotateAxis == ROTATE_Y_AXIS) {
            camera.rotateY(degrees);
        } else {
            camera.rotateZ(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // preTranslate moves the pivot to the origin before the camera transform, and
        // postTranslate moves it back after; without both, the view would turn around its top-left
        // corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
