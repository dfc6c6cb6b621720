/*
 * Builds a feedback form inside a ScrollView, made up of a title, a description with a coloured
 * rule, email and name fields, a multi-line feedback field and a submit button. On submit the
 * inputs are checked, the form is disabled, and a mail is composed and posted with from, to,
 * subject and textbody parameters to the /api/v1/sendmail REST call, with this module as the
 * listener. onSuccess clears only the feedback text, while onFailure keeps every field. Both
 * callbacks enable the form again and show a toast.
 */
package com.cybero.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TCMMailFeedback extends TCCModule implements TCCHttpClient.HttpConnectionListener {

    /**
     * Five rows in order: title, description with rule, email, name and feedback.
     */
    private LinearLayout linearLayoutLines[] = new LinearLayout[5];
    private LinearLayout linearLayout;
    private EditText addressEditText;
    private EditText nameEditText;
    private EditText feedbackEditText;
    private Button submitButton;

    /**
     * In pixels, applied to all four sides of the module.
     */
    private final int padding = 15;
    /**
     * Bottom padding of every row; rows 0 and 1 later replace it with their own padding.
     */
    private final int lineGap = 10;

    private ScrollView sv;

    private int maxHeight = 0;
    private int buttonHeight = 0;

    public TCMMailFeedback(Context context) {
        super(context);
    }

    @Override
    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> values, TCCDocumentPosition docPos, HashMap<String, Object> properties) {
        super.prepareWithFrame(moduleFrame, values, docPos, properties);

        String receiverString = getValueString("ReceiverMail");
        String title = getValueString("PageTitle");
        String description = getValueString("PageDescription");
        String submitButtonLabel = getPropertyString("ButtonLabel");
        String emailLabel = getPropertyString("EMailLabel");
        String nameLabel = getPropertyString("NameLabel");
        String feedbackLabel = getPropertyString("FeedbackLabel");
        String mailFooter = getValueString("MailFooter");

        TCCFont headingFont = new TCCFont(getPropertyString("TitleFont"));
        // Each colour falls back to a default when its property is missing: black for title, text
        // and button text, and rgb(64,64,64) for the button background. Values are trimmed before
        // parsing.
        int titleTextColor = getPropertyString("TitleFontColor") != null ? TCCAppStyles.colorFromString(getPropertyString("TitleFontColor").trim()) : TCCAppStyles.colorFromString("rgb(0,0,0)");
        int contentTextColor = getPropertyString("TextFontColor") != null ? TCCAppStyles.colorFromString(getPropertyString("TextFontColor").trim()) : TCCAppStyles.colorFromString("rgb(0,0,0)");
        int buttonBackgroundColor = getPropertyString("ButtonBackgroundColor") != null ? TCCAppStyles.colorFromString(getPropertyString("ButtonBackgroundColor").trim()) : TCCAppStyles.colorFromString("rgb(64,64,64)");
        int buttonForegroundColor = getPropertyString("ButtonTextColor") != null ? TCCAppStyles.colorFromString(getPropertyString("ButtonTextColor").trim()) : TCCAppStyles.colorFromString("rgb(0,0,0)");

        sv = new ScrollView(_context);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sv.setHorizontalScrollBarEnabled(false);
        sv.setVerticalScrollBarEnabled(true);

        this.linearLayout = new LinearLayout(_context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);

        this.setPadding(padding, padding, padding, padding);

        this.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        for(int i = 0; i<linearLayoutLines.length;i++) {
            linearLayoutLines[i] = new LinearLayout(_context);
            // Only the title row is horizontal; the others stack their contents vertically.
            linearLayoutLines[i].setOrientation(i==0?LinearLayout.HORIZONTAL:LinearLayout.VERTICAL);
            linearLayoutLines[i].setPadding(0, 0, 0, lineGap);
            // The feedback row, index 4, gets a layout weight of 6, while the rows above it have
            // none.
            if(i<4) {
                linearLayoutLines[i].setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                linearLayoutLines[i].setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 6));
            }
            this.linearLayout.addView(linearLayoutLines[i]);
        }

        final TextView titleTextView = new TextView(_context);
        titleTextView.setText(title);
        titleTextView.setTypeface(headingFont.font());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) headingFont.spFontSize());
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        submitButton = new Button(_context);
        submitButton.setText(submitButtonLabel);
        // MULTIPLY tints the button's default background with the colour instead of replacing it.
        submitButton.getBackground().setColorFilter(buttonBackgroundColor, PorterDuff.Mode.MULTIPLY);
        submitButton.setTextColor(buttonForegroundColor);
        submitButton.setHapticFeedbackEnabled(true);
        submitButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        // Top line
        linearLayoutLines[0].setPadding(16, 0,8,16);
        linearLayoutLines[0].addView(titleTextView);


        TextView descriptionTextView = new TextView(_context);
        TCCApplication.getAppStyles().styleTextView(descriptionTextView);
        descriptionTextView.setText(description);
        descriptionTextView.setTextColor(contentTextColor);
        descriptionTextView.offsetLeftAndRight(4);
        linearLayoutLines[1].setPadding(16, 0,8,16);
        linearLayoutLines[1].addView(descriptionTextView);

        View ruler = new View(_context);
        ruler.setBackgroundColor(buttonBackgroundColor);
        // A 2-pixel rule in the button colour below the description.
        linearLayoutLines[1].addView(ruler,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));

        final EditText addressEditText  = new EditText(_context);
        // SRC_IN recolours the field's background drawable entirely in the button colour; the hint
        // uses the same colour.
        addressEditText.getBackground().setColorFilter(buttonBackgroundColor, PorterDuff.Mode.SRC_IN);
        addressEditText.setTextColor(contentTextColor);
        addressEditText.setHintTextColor(buttonBackgroundColor);
        addressEditText.setSingleLine(true);
        addressEditText.setHint(emailLabel);
        addressEditText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
        linearLayoutLines[2].addView(addressEditText);
        // The field is assigned after setup because setActiveUI and onSuccess reach the inputs
        // through the fields, while the click handler uses these locals.
        this.addressEditText = addressEditText;

        final EditText nameEditText  = new EditText(_context);
        nameEditText.getBackground().setColorFilter(buttonBackgroundColor, PorterDuff.Mode.SRC_IN);
        nameEditText.setTextColor(contentTextColor);
        nameEditText.setHintTextColor(buttonBackgroundColor);
        nameEditText.setSingleLine(true);
        nameEditText.setHint(nameLabel);
        nameEditText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
        linearLayoutLines[3].addView(nameEditText);
        this.nameEditText = nameEditText;

        final EditText feedbackEditText  = new EditText(_context);
        feedbackEditText.getBackground().setColorFilter(buttonBackgroundColor, PorterDuff.Mode.SRC_IN);
        feedbackEditText.setTextColor(contentTextColor);
        feedbackEditText.setHintTextColor(buttonBackgroundColor);
        feedbackEditText.setSingleLine(false);
        // At least five lines tall, with no maximum, and lines wrap instead of scrolling sideways.
        feedbackEditText.setMinLines(5);
        feedbackEditText.setHorizontallyScrolling(false);
        feedbackEditText.setMaxLines(Integer.MAX_VALUE);
        feedbackEditText.setHint(feedbackLabel);
        feedbackEditText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        linearLayoutLines[4].addView(feedbackEditText);
        this.feedbackEditText = feedbackEditText;


        // Add the submit button below the input lines
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves 300 pixels of empty space below the button at the end of the scrolled content.
        layoutParams.setMargins(0,0,0,300);
        linearLayout.addView(submitButton,layoutParams);

        // Add onclick listener
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Check address and required fields
                if ((!Patterns.EMAIL_ADDRESS.matcher(addressEditText.getText().toString()).matches()) ||
                        addressEditText.getText().length() == 0 || nameEditText.getText().length() == 0 || feedbackEditText.getText().length() == 0) {
                    // Alert
                    AlertDialog.Builder adb = new AlertDialog.Builder(_context);
                    adb.setMessage(_context.getString(R.string.MessageInvalidEmail));

                    adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = adb.create();

                    alert.show();

                    return;
                }

                // The form stays disabled until onSuccess or onFailure runs, so repeated taps
                // cannot send twice.
                setActiveUI(false);
                String address = addressEditText.getText().toString();
                String name = nameEditText.getText().toString();

                String receiver = receiverString;
                // The subject uses the title view's text, so "Contact" gives "App Feedback:
                // Contact".
                String subject = "App Feedback: " +  titleTextView.getText().toString();
                String feedback = feedbackEditText.getText().toString();

                String textbody = "App Feedback: "+title+"\n\n" +
                        description+"\n"+ emailLabel+"  "+address+"\n"
                        + nameLabel+"  "+name+"\n"+
                        feedbackLabel+"  "+"\n"
                        + feedback+"\n---\n";

                // The footer is appended after the separator only when MailFooter is set.
                if (mailFooter != null)
                    textbody += mailFooter;

                // The user's address becomes the sender and the ReceiverMail value the recipient.
                sendMail(address, receiver, subject, textbody);

            }
        });

        // Finish with scrollview and frame
        sv.addView(linearLayout);
        this.addView(sv);

        return this;
    }


    @Override
    public void applyLayout(CGRect frame) {
        // sv is null until prepareWithFrame runs; once set, the scroll view is sized to the full
        // frame.
        if (sv != null)
            sv.layout(0, 0, (int) frame.size.width, (int) frame.size.height);

        return;
    }

    @Override
    public void setFrame(CGRect _frame) {
        // Only copies the frame; the layout happens in applyLayout.
        this.frame = new CGRect(_frame);
    }


    // Send mail data to server
    private void sendMail(String from, String to, String subject, String textbody) {
        // The four parameters go out in the order from, to, subject and textbody.
        List<NameValuePair> parameter = new ArrayList<NameValuePair>(4);
        parameter.add(new BasicNameValuePair("from", from));
        parameter.add(new BasicNameValuePair("to", to));
        parameter.add(new BasicNameValuePair("subject", subject));
        parameter.add(new BasicNameValuePair("textbody", textbody));

        // The response arrives later through onSuccess or onFailure on this module.
        TCCMechanics.sharedInstance().restCall("/api/v1/sendmail", parameter, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.e("TCMMailFeedback", "received response with success");

        // Only the feedback text is cleared, so the address and name stay filled in for another
        // message.
        this.feedbackEditText.setText("");
        setActiveUI(true);
        Toast toast = Toast.makeText(_context, _context.getText(R.string.FormDataSubmitted), Toast.LENGTH_SHORT);
        toast.show();
    }
    @Override
    public void onFailure() {
        Log.e("TCMMailFeedback", "received response with error");
        setActiveUI(true);
        // Unlike the success toast, this message is a fixed string rather than a string resource.
        Toast toast = Toast.makeText(_context, "Form data send failed.", Toast.LENGTH_SHORT);
        toast.show();
    }


    // activate/deactivate UI to prevent multiple sending
    private void setActiveUI(boolean active) {
        // Disables the button and all three inputs together; it needs the fields set by
        // prepareWithFrame.
        submitButton.setEnabled(active);

        addressEditText.setEnabled(active);
        nameEditText.setEnabled(active);
        feedbackEditText.setEnabled(active);
    }

}
