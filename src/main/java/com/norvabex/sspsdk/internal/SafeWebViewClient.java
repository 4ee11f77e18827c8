/*
 * WebViewClient base that shows a toast for main-frame load and HTTP errors, blocks navigation to
 * schemes not starting with "http", and handles SSL errors through sslCheckEnabled,
 * proceedOnSslError and a one-dialog flag. showSslDialog either just informs the user, with the
 * request already cancelled, or offers an open-anyway button whose listener receives the
 * SslErrorHandler.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SafeWebViewClient extends WebViewClient {
  public final Context context;
  public boolean proceedOnSslError = false;
  /**
   * compareAndSet on this flag lets only an error that finds it false open a dialog.
   */
  public final AtomicBoolean sslDialogShown = new AtomicBoolean(false);
  /**
   * When false, every SSL error is cancelled at once, whatever proceedOnSslError holds.
   */
  public boolean sslCheckEnabled = false;

  public SafeWebViewClient(Context context) {
    this.context = context;
  }

  public final void showSslDialog(
      SslErrorHandler handler, SslError sslError, boolean allowProceed) {
    try {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(
              this.context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
      // The title reads "Security warning". The message says the certificate has a problem and the
      // page may have been tampered with. It then either warns not to open the page and to report
      // web hijacking to the network provider (allowProceed) or says display was blocked, followed
      // by the primary SSL error code.
      builder.setTitle("安全警告");
      builder.setMessage(
          new StringBuilder()
              .append("该网站的安全证书存在问题，原网页内容可能已被非法篡改，")
              .append(allowProceed ? "请勿打开！必要时请联系您的网络服务运营商，反馈【网页劫持】问题。" : "已为您屏蔽显示。")
              .append("\n\n")
              .append("错误码：")
              .append(sslError.getPrimaryError())
              .toString());

      // The "Open anyway" button appears only when proceeding is allowed; the negative button
      // reads "Cancel" in that case and "OK" otherwise.
      if (allowProceed) {
        builder.setPositiveButton("坚持打开", new SslErrorClickListener(this, handler));
      }

      builder.setNegativeButton(allowProceed ? "取消" : "确定", new SslErrorDialogListener(handler));
      // Not cancelable, so the dialog closes only through a button whose listener holds the
      // handler.
      builder.setCancelable(false);
      builder.create().show();
    } catch (Exception e) {
      // Failures to build or show the dialog are only logged.
      Logger.log("ssp_sdk", "ssl dialog error.", e);
    }
  }

  @Override
  public final void onReceivedError(
      WebView view, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(view, request, error);
    // The toast reads "Page load error"; errors on subresources show no toast.
    if (request.isForMainFrame()) {
      ToastUtils.postToast(context, "页面加载出错");
    }
  }

  @Override
  public final void onReceivedHttpError(
      WebView view, WebResourceRequest request, WebResourceResponse response) {
    super.onReceivedHttpError(view, request, response);
    int statusCode = response.getStatusCode();
    // Example: a 404 on the main frame shows "页面加载出错:(404)"; statuses below 400 and subresource
    // errors show nothing.
    if (request.isForMainFrame() && statusCode >= 400) {
      ToastUtils.postToast(context, "页面加载出错:(" + statusCode + ")");
    }
  }

  @Override
  public final void onReceivedSslError(
      WebView view, SslErrorHandler handler, SslError sslError) {
    // Disabled checking cancels first, then shows the information-only dialog for the first error
    // that finds the flag clear.
    if (!sslCheckEnabled) {
      handler.cancel();
      if (this.sslDialogShown.compareAndSet(false, true)) {
        this.showSslDialog(handler, sslError, false);
      }
      return;
    }

    // With checking enabled, proceedOnSslError proceeds silently; otherwise the first error opens
    // the dialog with the proceed option and later errors that find the flag set are cancelled.
    if (this.proceedOnSslError) {
      handler.proceed();
    } else if (this.sslDialogShown.compareAndSet(false, true)) {
      this.showSslDialog(handler, sslError, true);
    } else {
      handler.cancel();
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true stops the WebView from loading the URL, so schemes such as tel: go nowhere;
    // the "http" prefix also admits https.
    if (!url.startsWith("http")) {
      return true;
    }

    return super.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(
      WebView view, WebResourceRequest request) {
    Uri uri = request.getUrl();
    String scheme = uri.getScheme();
    // A request with a null scheme is blocked as well.
    if (scheme != null && scheme.startsWith("http")) {
      return super.shouldOverrideUrlLoading(view, request);
    }
    return true;
  }
}
