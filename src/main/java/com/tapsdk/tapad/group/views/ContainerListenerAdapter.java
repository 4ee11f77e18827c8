package com.tapsdk.tapad.group.views;

import com.tapsdk.tapad.ExposureHandler;

/**
* 容器监听器适配器，将容器事件监听适配为曝光监听器<br>
*/
public final class ContainerListenerAdapter implements ExposureHandler.ExposureListener {

    public final DirichletAdNativeContainer.OnContainerListener listener;

    public ContainerListenerAdapter(DirichletAdNativeContainer.OnContainerListener listener) {
        this.listener = listener;
    }
}
