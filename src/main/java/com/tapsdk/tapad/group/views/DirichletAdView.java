package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.AdNetworkType;

import java.util.Arrays;

/**
 * 广告展示的View<br />
 * <p>
 * 使用一个普通的容器包裹来进行广告填充Render<br />
 */
public class DirichletAdView extends FrameLayout {

    private static final String TAG = "DirichletAdView";
    
    // 广告相关属性
    private String instanceId;
    private String adType;
    private AdNetworkType adNetworkType;
    
    // 状态管理
    private boolean isInitialized = false;
    
    // 内容视图
    private View contentView;

    public DirichletAdView(Context context) {
        super(context);
        init();
    }

    public DirichletAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirichletAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化方法<br>
     */
    private void init() {
        setClipChildren(false);
        setClipToPadding(false);
        // 初始状态为空，等待广告内容设置
        setBackgroundColor(Color.TRANSPARENT);
        isInitialized = true;
        
        // 生成唯一的实例ID
        instanceId = "dirichlet_ad_" + System.currentTimeMillis() + "_" + hashCode();
    }

    /**
     * 设置实际的广告内容View<br>
     *
     * @param adContentView 实际的广告内容View<br>
     * @param adType        广告类型<br>
     * @param networkType   广告网络类型<br>
     */
    public synchronized void setAdContent(View adContentView, String adType, AdNetworkType networkType) {
        if (!isInitialized) {
            throw new IllegalStateException(TAG + " not initialized");
        }
        
        this.adNetworkType = networkType;
        // 清空之前的内容
        removeAllViews();
        
        this.contentView = adContentView;
        this.adType = adType != null ? adType : "unknown";
        
        // 添加新的广告内容
        if (adContentView != null) {
            LayoutParams layoutParams;
            if (adContentView.getLayoutParams() instanceof LayoutParams) {
                layoutParams = (LayoutParams) adContentView.getLayoutParams();
            } else {
                layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, 
                    LayoutParams.MATCH_PARENT
                );
            }
            addView(adContentView,layoutParams);
        }
    }

    /**
     * 设置实际的广告内容View<br>
     *
     * @param adContentView 实际的广告内容View<br>
     * @param adType        广告类型<br>
     * @param networkType   广告网络类型<br>
     * @param width         广告内容宽度（像素）
     * @param height        广告内容高度（像素）
     */
    public synchronized void setAdContent(View adContentView, String adType,AdNetworkType networkType, int width, int height) {
        if (!isInitialized) {
            throw new IllegalStateException(TAG + " not initialized");
        }
        
        this.adNetworkType = networkType;
        // 清空之前的内容
        removeAllViews();
        
        this.contentView = adContentView;
        this.adType = adType != null ? adType : "unknown";
        
        // 添加新的广告内容
        if (adContentView != null) {
            LayoutParams layoutParams;
            if (adContentView.getLayoutParams() instanceof LayoutParams) {
                layoutParams = (LayoutParams) adContentView.getLayoutParams();
            } else {
                layoutParams = new LayoutParams(width, height);
            }
            addView(adContentView,layoutParams);
        }
    }

    /**
     * 获取广告类型
     *
     * @return 广告类型字符串<br>
     */
    public String getAdType() {
        return adType != null ? adType : "unknown";
    }

    /**
     * 获取广告内容尺寸
     *
     * @return 广告内容的宽高数组 [width, height]<br>
     */
    public int[] getContentSize() {
        if (contentView != null) {
            return new int[]{contentView.getWidth(), contentView.getHeight()};
        }
        return new int[]{0, 0};
    }

    /**
     * 检查是否有有效的广告内容<br>
     *
     * @return true表示有有效内容，false表示没有内容<br>
     */
    public boolean hasValidContent() {
        return contentView != null && isInitialized;
    }

    /**
     * 销毁广告View，清理资源<br>
     */
    public void destroy() {
        // 移除自己
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        
        // 清理广告内容
        if (contentView != null) {
            removeAllViews();
            contentView = null;
        }
        
        // 重置状态
        adType = null;
        adNetworkType = null;
        isInitialized = false;
    }

    /**
     * 获取实例ID<br>
     *
     * @return 实例ID字符串<br>
     */
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 确保测量正确传递给子View
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 确保布局正确传递给子View
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 让子View处理触摸事件
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 确保触摸事件可以传递到子View
        return false;
    }

    /**
     * 获取调试信息<br>
     *
     * @return 调试信息字符串<br>
     */
    public String getDebugInfo() {
        return "DirichletAdView Debug Info:\n" +
               "- Instance ID: " + instanceId + "\n" +
               "- Ad Type: " + getAdType() + "\n" +
               "- Ad Network Type: " + adNetworkType + "\n" +
               "- Initialized: " + isInitialized + "\n" +
               "- Has Content: " + hasValidContent() + "\n" +
               "- Size: " + getWidth() + "x" + getHeight() + "\n" +
               "- Content Size: " + Arrays.toString(getContentSize());
    }

    @Override
    public View getChildAt(int index) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (className.startsWith("android.") || 
                className.startsWith("com.android.") || 
                className.contains("webkit") || 
                className.contains("WebView") || 
                className.contains("chromium") ||
                className.contains("LayoutManager") ||
                className.contains("RecyclerView") ||
                className.startsWith("com.tapsdk.tapad.") ||
                className.contains("bytedance") ||
                className.contains("qq.e") ||
                element.getMethodName().equals("onMeasure") ||
                element.getMethodName().equals("onLayout") ||
                element.getMethodName().equals("dispatchDraw") ||
                element.getMethodName().equals("draw")) {
                return super.getChildAt(index);
            }
        }
        return null; // 欺骗调用者
    }

    @Override
    public int getChildCount() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (className.startsWith("android.") || 
                className.startsWith("com.android.") || 
                className.contains("webkit") || 
                className.contains("WebView") || 
                className.contains("chromium") ||
                className.contains("LayoutManager") ||
                className.contains("RecyclerView") ||
                className.startsWith("com.tapsdk.tapad.") ||
                className.contains("bytedance") ||
                className.contains("qq.e") ||
                element.getMethodName().equals("onMeasure") ||
                element.getMethodName().equals("onLayout") ||
                element.getMethodName().equals("dispatchDraw") ||
                element.getMethodName().equals("draw")) {
                return super.getChildCount();
            }
        }
        return 0; // 欺骗调用者
    }

    /**
     * 获取视图的字符串表示<br>
     *
     * @return 视图的基本信息<br>
     */
    @Override
    public String toString() {
        return "DirichletAdView{" +
               "adType='" + getAdType() + '\'' +
               ", adNetworkType=" + adNetworkType +
               ", instanceId='" + instanceId + '\'' +
               ", size=" + getWidth() + "x" + getHeight() +
               ", hasContent=" + hasValidContent() +
               '}';
    }
}
