package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdDisplayThresholdType;
import com.tapsdk.tapad.AdExposureConfig;
import com.tapsdk.tapad.ExposureHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DirichletAdNativeContainer extends FrameLayout {

    private List<WeakReference<View>> clickViewRefs;
    private OnClickViewTouchListener clickViewTouchListener;
    ExposureHandler exposureHandler;
    private OnContainerListener listener;
    FrameLayout oldContainer = null;

    public DirichletAdNativeContainer(Context context) {
        super(context);
    }

    public DirichletAdNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirichletAdNativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DirichletAdNativeContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public synchronized void initContainer(FrameLayout container) {
        if (oldContainer != null) {
            // 保存 oldContainer 中的其他 View
            List<View> childrenToMove = new ArrayList<>();
            for (int i = 0; i < oldContainer.getChildCount(); i++) {
                View child = oldContainer.getChildAt(i);
                if (!child.getClass().getName().startsWith("com.qq.e")) {
                    childrenToMove.add(child);
                }
            }
            // 重新添加这些 View 到新 container
            for (View child : childrenToMove) {
                oldContainer.removeView(child);
                container.addView(child);
            }
        } else {
            // 第一次初始化时转移所有子 View
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                removeView(child);
                container.addView(child);
            }
        }
        // 清空当前容器并添加新 container 本身
        removeAllViews();
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        oldContainer = container;
        requestLayout();
    }

    /**
     * 容器事件监听回调<br>
     */
    public interface OnContainerListener {
        /**
         * 无效曝光回调实现<br>
         * @param type 曝光不通过的类型<br>
         * @param extra 附加信息<br>
         */
        void onInvalidExposure(AdDisplayThresholdType type, Object extra);

        /**
         * 有效曝光回调实现<br>
         */
        void onExposure();

        /**
         * 触摸到点击区域<br>
         * @param view 按下事件的触摸View<br>
         * @param event 触摸事件的详细信息<br>
         */
        void onClickViewTouched(View view, MotionEvent event);

        /**
         * 非点击区域触摸<br>
         * @param event 触摸事件的详细信息<br>
         */
        void onNonClickViewTouched(MotionEvent event);
    }

    /**
     * 点击区域触摸事件监听器<br>
     */
    public interface OnClickViewTouchListener {
        /**
         * 触摸到点击区域<br>
         * @param view 按下事件的触摸View<br>
         * @param event 触摸事件的详细信息<br>
         */
        void onClickViewTouched(View view, MotionEvent event);
        
        /**
         * 非点击区域触摸<br>
         * @param event 触摸事件的详细信息<br>
         */
        void onNonClickViewTouched(MotionEvent event);
    }

    /**
     * 注册点击区域触摸事件监听器<br>
     * @param clickViews 需要监听触摸事件的点击区域View数组<br>
     * @param listener 触摸事件监听回调<br>
     */
    public void registerClickViewTouches(List<View> clickViews, OnClickViewTouchListener listener) {
        this.clickViewRefs = new ArrayList<>();
        
        // 使用弱引用保存点击区域View
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    clickViewRefs.add(new WeakReference<>(view));
                }
            }
        }
        
        this.clickViewTouchListener = listener;
    }

    /**
     * 在dispatchTouchEvent方法中处理触摸事件<br>
     * @param ev 触摸事件<br>
     * @return 是否消费事件<br>
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 首先处理触摸事件监听（使用弱引用）
        if ((listener != null || clickViewTouchListener != null) && 
            clickViewRefs != null && 
            !clickViewRefs.isEmpty()) {

            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP) {
            // 获取触摸点坐标
            float touchX = ev.getRawX();
            float touchY = ev.getRawY();

            // 检查是否触摸到点击区域
            View touchedView = findTouchedClickView(touchX, touchY);
            if (touchedView != null) {
                // 触摸到点击区域
                if (listener != null) {
                    listener.onClickViewTouched(touchedView, ev);
                }
                if (clickViewTouchListener != null) {
                    clickViewTouchListener.onClickViewTouched(touchedView, ev);
                }
            } else {
                // 触摸到非点击区域
                if (listener != null) {
                    listener.onNonClickViewTouched(ev);
                }
                if (clickViewTouchListener != null) {
                    clickViewTouchListener.onNonClickViewTouched(ev);
                }
            }
            }
        }

        // 继续正常的事件分发
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 查找触摸位置对应的点击区域View（使用弱引用）<br>
     * @param x 触摸点X坐标<br>
     * @param y 触摸点Y坐标<br>
     * @return 触摸位置对应的点击区域View，如果没有则返回null<br>
     */
    private View findTouchedClickView(float x, float y) {
        if (clickViewRefs == null) return null;
        Rect viewRect = new Rect();
        int[] location = new int[2];
        
        for (WeakReference<View> weakViewRef : clickViewRefs) {
            View clickView = weakViewRef.get();
            if (clickView != null && clickView.getVisibility() == VISIBLE) {
                // 获取View在屏幕中的位置
                clickView.getLocationOnScreen(location);
                
                // 构建View的矩形区域
                viewRect.set(location[0], location[1], 
                           location[0] + clickView.getWidth(), 
                           location[1] + clickView.getHeight());
                
                // 检查触摸点是否在区域内
                if (viewRect.contains((int) x, (int) y)) {
                    return clickView;
                }
            }
        }
        
        return null;
    }

    /**
     * 检查触摸位置是否在点击区域内（供外部调用，使用弱引用）<br>
     * @param x 触摸点X坐标（屏幕坐标）<br>
     * @param y 触摸点Y坐标（屏幕坐标）<br>
     * @return 是否触摸到点击区域<br>
     */
    public boolean isTouchOnClickView(float x, float y) {
        return findTouchedClickView(x, y) != null;
    }

    /**
     * 判断 View 是否在当前容器内（包含直接和间接包含）
     */
    public boolean isViewInContainer(View target) {
        if (target == null) {
            return false;
        }
        
        if (target == this) {
            return true; // Target 就是容器本身
        }
        
        ViewParent parent = target.getParent();
        while (parent != null) {
            if (parent == this) {
                return true; // 找到容器在父链中
            }
            parent = parent.getParent();
        }
        
        return false; // 不在当前容器中
    }

    /**
     * 判断多个点击区 View 是否全部在当前容器内
     */
    public boolean areAllClickViewsInContainer(List<View> clickViews) {
        if (clickViews == null || clickViews.isEmpty()) {
            return true; // 空列表默认通过
        }
        
        for (View clickView : clickViews) {
            if (!isViewInContainer(clickView)) {
                return false; // 只要有一个不在容器内，就返回 false
            }
        }
        
        return true; // 全部都在容器内
    }
    
    /**
     * 注册信息流广告原生容器曝光及触摸事件<br>
     * @param clickViews 广告点击区域View数组<br>
     * @param config 曝光事件配置信息（可为空）<br>
     * @param listener 容器事件监听回调<br>
     */
    public void registerNativeFeedAd(List<View> clickViews, AdExposureConfig config, OnContainerListener listener) {
        if (this.exposureHandler != null) {
            this.exposureHandler.stop();
            this.exposureHandler.entries.clear();
        }
        
        // 注册触摸事件（使用弱引用）
        this.clickViewRefs = new ArrayList<>();
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    clickViewRefs.add(new WeakReference<>(view));
                }
            }
        }
        
        // 保存完整的listener用于触摸事件
        this.listener = listener;
        
        // 设置曝光监听器
        ContainerListenerAdapter exposureListener = new ContainerListenerAdapter(listener);
        this.exposureHandler = new ExposureHandler(this, config, exposureListener);
    }

    /**
     * 释放资源，清理曝光处理及Touch监听相关资源
     */
    public void release() {
        if (exposureHandler != null) {
            exposureHandler.stop();
            exposureHandler = null;
        }
        
        if (clickViewRefs != null) {
            clickViewRefs.clear();
            clickViewRefs = null;
        }
        listener = null;
        clickViewTouchListener = null;
    }
}
