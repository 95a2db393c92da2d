/*
 * Runs after layout on the real-name tips view. If the text takes more than three lines, it is cut
 * so the third line ends with "..." and the dialog's detailSuffix, and the suffix is drawn bold
 * and colored.
 */
package com.tapsdk.antiaddictionui.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

class ShortenTextTask implements Runnable {

    final RealNameDialog dialog;

    ShortenTextTask(RealNameDialog realNameDialog) {
        this.dialog = realNameDialog;
    }

    @Override
    public void run() {
        // Cut the tips down to three lines and append a highlighted details marker
        if (dialog.realNameTipsText.getLineCount() > 3) {
            // getLineEnd(2) is the character offset where the third line ends. Subtracting the
            // suffix length and 3 for the "..." keeps the new text about the same length. For
            // example, an end of 60 with a 5-character suffix gives 60 - 5 - 3 = 52; then 52
            // characters plus 3 plus 5 come to 60.
            int lineEnd = dialog.realNameTipsText.getLayout().getLineEnd(2) - dialog.detailSuffix.length() - 3;
            String shortenText = dialog.realNameTipsText.getText().toString().substring(0, lineEnd)
                    + "..." + dialog.detailSuffix;

            SpannableString shortenString = new SpannableString(shortenText);

            // The suffix is at the very end of the string, so its first occurrence marks the span
            // range unless the kept text already contains it.
            int start = shortenText.indexOf(dialog.detailSuffix);
            int end = start + dialog.detailSuffix.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#15C5CE"));
            // The exclusive-exclusive flags keep the color and bold from spreading to text
            // inserted at either edge of the range.
            shortenString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

            shortenString.setSpan(boldStyleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.realNameTipsText.setText(shortenString);

        }
    }
}
