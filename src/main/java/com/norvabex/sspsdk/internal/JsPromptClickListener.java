package com.norvabex.sspsdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * Click listener that confirms a JS prompt with the text entered in the dialog.
 */
public final class JsPromptClickListener implements DialogInterface.OnClickListener {

  public final EditText input;
  public final JsPromptResult result;

  /**
   * Constructor for making the listener.
   *
   * @param input The {@link EditText} on the dialog which holds the entered text.
   * @param result The {@link JsPromptResult} which receives the entered text.
   */
  public JsPromptClickListener(EditText input, JsPromptResult result) {
    this.input = input;
    this.result = result;
  }

  /**
   * An implement of {@link DialogInterface.OnClickListener} which confirms the prompt with
   * the entered text.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Empty input confirms an empty string. The result must be confirmed or cancelled once, or the
    // page's prompt call never returns.
    String textVal = input.getText().toString();
    result.confirm(textVal);
  }

}
