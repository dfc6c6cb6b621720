/*
 * Builds a scrollable order form from the module's configured values and properties, and sends its
 * contents as an e-mail request to a REST endpoint. prepareWithFrame inflates the layout and fills
 * a fixed array of row containers with a title, a description and single-line fields whose
 * presence depends on Show* flags. It then adds a multi-line message field and a submit button.
 * The button's handler validates input, disables the form and passes a composed body to sendMail,
 * and the HTTP listener callbacks onSuccess and onFailure re-enable it. The same Show* flags are
 * read again at submit time to decide which fields to read.
 */
package com.cybero.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TCMOrderForm extends TCCModule implements TCCHttpClient.HttpConnectionListener {
	
	/**
	 * Inner padding of the whole module on all four sides, in raw pixels.
	 */
	final private int padding = 15;
	/**
	 * Bottom padding of each row container, separating consecutive rows.
	 */
	final private int lineGap = 10;
	private LinearLayout linearLayout;
	/**
	 * Fourteen row containers stacked in the inflated layout. Index 0 holds the title, index 1 the
	 * description, and the optional fields take the next rows in order. With every optional field
	 * enabled, rows 0 to 11 are used, so the last two stay empty but are still added.
	 */
	private LinearLayout[] linearLayoutLines = new LinearLayout[14];
	private ScrollView sv; 
	private EditText nameEditText, emailEditText, feedbackEditText; 
	private EditText companyEditText, detailsEditText, qtyEditText;
	private EditText addr1EditText, addr2EditText, zipEditText, cityEditText;
	private EditText countryEditText;
	private Spinner productSpinner;

	private Button submitButton;

	
	public TCMOrderForm(Context context) {
		super(context);
	}

	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> values, TCCDocumentPosition docPos,
			HashMap<String, Object> properties) {
		

		super.prepareWithFrame(moduleFrame, values, docPos, properties);
		
		String	receiverMail = getValueString("ReceiverMail");
		String	pageTitle = getValueString("PageTitle");
		String	pageDescription = getValueString("PageDescription");
		String	buttonLabel = getPropertyString("ButtonLabel");
		String	emailLabel = getPropertyString("EMailLabel");
		String	nameLabel = getPropertyString("NameLabel");
		String	feedbackLabel = getPropertyString("FeedbackLabel");
		String	mailFooter = getValueString("MailFooter");

		String companyLabel = getPropertyString("CompanyLabel");
		String addr1Label = getPropertyString("Addr1Label");
		String addr2Label = getPropertyString("Addr2Label");
		String zipCodeLabel = getPropertyString("ZipCodeLabel");
		String cityLabel = getPropertyString("CityLabel");
		String countryLabel = getPropertyString("CountryLabel");
		String qtyLabel = getPropertyString("QtyLabel");
		String detailsLabel = getPropertyString("DetailsLabel");
		

		// Index of the next free row in linearLayoutLines. Each added line advances it, and after
		// the optional fields it also numbers the message field's view id.
		int curLine = 0;
		TCCFont font = new TCCFont(getPropertyString("TitleFont"));
		int titleFontColor;
		// Each colour property falls back to a fixed rgb() string when absent, and the value is
		// trimmed before parsing.
		if (getPropertyString("TitleFontColor") != null) {
			titleFontColor = TCCAppStyles.colorFromString(getPropertyString("TitleFontColor").trim());
		} else {
			titleFontColor	= TCCAppStyles.colorFromString("rgb(0,0,0)");
		}
		
		int textFontColor;
		if (getPropertyString("TextFontColor") != null) {
			textFontColor = TCCAppStyles.colorFromString(getPropertyString("TextFontColor").trim());
		} else {
			textFontColor	= TCCAppStyles.colorFromString("rgb(0,0,0)");
		}
		
		int buttonBackgroundColor;
		if (getPropertyString("ButtonBackgroundColor") != null) {
			buttonBackgroundColor = TCCAppStyles.colorFromString(getPropertyString("ButtonBackgroundColor").trim());
		} else {
			buttonBackgroundColor	= TCCAppStyles.colorFromString("rgb(64,64,64)");
		}

		int buttonTextColor;
		if (getPropertyString("ButtonTextColor") != null) {
			buttonTextColor = TCCAppStyles.colorFromString(getPropertyString("ButtonTextColor").trim());
		} else {
			buttonTextColor	= TCCAppStyles.colorFromString("rgb(0,0,0)");
		}





		LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sv = (ScrollView) mInflater.inflate(R.layout.tcmorderform, null);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setVerticalScrollBarEnabled(true);
		linearLayout = (LinearLayout) sv.findViewById(R.id.textsLinearLayout);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setFocusable(true);
		linearLayout.setFocusableInTouchMode(true);

		
		this.setPadding(padding, padding, padding, padding);


		for (int i = 0; i < linearLayoutLines.length; i++) {
			linearLayoutLines[i] = new LinearLayout(_context);
			// Only the title row lays out horizontally; all other rows stack their children
			// vertically.
			linearLayoutLines[i].setOrientation(i == 0? LinearLayout.HORIZONTAL: LinearLayout.VERTICAL);
			linearLayoutLines[i].setPadding(0, 0, 0, lineGap);
			linearLayoutLines[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 6));
			linearLayout.addView(linearLayoutLines[i]);
		}


		TextView titleTextView = new TextView(_context);
		titleTextView.setText(pageTitle);
		titleTextView.setTypeface(font.font());;
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) font.spFontSize());
		titleTextView.setTextColor(titleFontColor);
		titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		linearLayoutLines[curLine].setPadding(16, 0, 8, 16);
		linearLayoutLines[curLine].addView(titleTextView);

		curLine++;


		addTextLine(pageDescription, textFontColor, buttonBackgroundColor, curLine++);
		
		// curLine++ yields the current row, and the second argument then sees the incremented
		// value, so next is always positive. For example, with curLine 2 the name field goes into
		// row 2, gets id 1002 and moves focus to id 1003.
		nameEditText = addEditLine(nameLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		emailEditText = addEditLine(emailLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		
		if (getValueBool("ShowCompany", false)) {
			companyEditText = addEditLine(companyLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		}
		
		if (getValueBool("ShowAddress", false)) {
			addr1EditText = addEditLine(addr1Label, buttonBackgroundColor, textFontColor, curLine++, curLine);
			addr2EditText = addEditLine(addr2Label, buttonBackgroundColor, textFontColor, curLine++, curLine);
			zipEditText = addEditLine(zipCodeLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
			cityEditText = addEditLine(cityLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		}
		
		if (getValueBool("ShowCountry", false)) {
			countryEditText = addEditLine(countryLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		}
		
		
		// The spinner comes from the inflated layout rather than a row. When article choice is on,
		// it is filled from the comma-separated ProductChoice value, so "A,B" gives the entries A
		// and B; otherwise it is hidden.
		Spinner spinner = (Spinner) sv.findViewById(R.id.spinner);
		if (getValueBool("ShowArticleChoice", false)) {
			
			String productArray = getValueString("ProductChoice");
			String[] stringArray = productArray.split(",");

	        // Spinner Drop down elements
	        List<String> categories = new ArrayList<String>();
			for (int i = 0; i < stringArray.length; i++) {
				categories.add(stringArray[i]);
			}
	
	        // Creating adapter for spinner
	         ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, categories);
	        
	        // Drop down layout style - list view with radio button
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        // attaching data adapter to spinner
	        spinner.setAdapter(dataAdapter);

	        productSpinner = spinner;

		} else {
			spinner.setVisibility(View.GONE);
		}
		
		// ShowDetails defaults to true, here and in the submit handler.
		if (getValueBool("ShowDetails", true)) {
			detailsEditText = addEditLine(detailsLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		}
		
		if (getValueBool("ShowAmount", false)) {
			qtyEditText = addEditLine(qtyLabel, buttonBackgroundColor, textFontColor, curLine++, curLine);
		}
		
		// The message field sits in a separate container below the rows. Its id is 1000 plus the
		// row index after the last optional field, which is exactly the next-focus id set on that
		// last field, so focus moves from it into this field.
		feedbackEditText = new EditText(_context);
		feedbackEditText.setTextColor(0xFF000000 + textFontColor);
		feedbackEditText.setHintTextColor(Color.GRAY);
		feedbackEditText.setHint(feedbackLabel);
		
		feedbackEditText.setId(1000 + curLine++);
		feedbackEditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
		feedbackEditText.setSingleLine(false);
		feedbackEditText.setMinLines(5);
		feedbackEditText.setHorizontallyScrolling(false);
		feedbackEditText.setMaxLines(Integer.MAX_VALUE);

		LinearLayout ll = (LinearLayout) sv.findViewById(R.id.linearLayout);
		ll.addView(feedbackEditText);

		submitButton = new Button(_context);
		submitButton.setText(buttonLabel);
		// MULTIPLY tints the button's default background with the button colour rather than
		// replacing it.
		submitButton.getBackground().setColorFilter(buttonBackgroundColor, PorterDuff.Mode.MULTIPLY);
		submitButton.setTextColor(buttonTextColor);
		submitButton.setHapticFeedbackEnabled(true);
		submitButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		ll.addView(submitButton);

		
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Any failing check shows the same invalid-email dialog: the address must match
				// the platform e-mail pattern, and the name and message must be non-empty.
				// Company, address, details and quantity are not checked.
				if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches() ||
					    emailEditText.getText().length() == 0 ||
						nameEditText.getText().length() == 0 ||
						feedbackEditText.getText().length() == 0
						) {
					
					AlertDialog.Builder adb = new AlertDialog.Builder(_context);
					
					adb.setMessage(_context.getString(R.string.MessageInvalidEmail));
					adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					adb.create().show();
					
				} else {
			        // The form stays disabled until onSuccess or onFailure re-enables it.
			        setActiveUI(false);
			        
			        // The sender string starts with the address and gains one line per enabled
			        // block, with zip and city sharing a line. With only ShowAddress set, it reads
			        // address, first address line, second address line, then "zip city".
			        String from = emailEditText.getText().toString();
			        
			        // These flags must read as they did in prepareWithFrame, because each matching
			        // field was only created when its flag was true there.
			        if (getValueBool("ShowCompany", false)) {
			        	from += "\n" + companyEditText.getText().toString();
			        }

			        if (getValueBool("ShowAddress", false)) {
			        	from += "\n" + addr1EditText.getText().toString();
			        	from += "\n" + addr2EditText.getText().toString();
			        	from += "\n" + zipEditText.getText().toString();
			        	from += " " + cityEditText.getText().toString();
			        }

			        if (getValueBool("ShowCountry", false)) {
			        	from += "\n" + countryEditText.getText().toString();
			        }
			        
			        String name = nameEditText.getText().toString();
			        String receiverMail2 = receiverMail;
			        String subject = "App Order Form: " + titleTextView.getText().toString();
			        String textBody = feedbackEditText.getText().toString();
					// The body lists the title, the description, the name and the whole sender
					// block under the e-mail label. It then adds the optional quantity, product
					// and details lines, the message and a --- separator, and appends the footer
					// when it is set.
					String mailbody = "App Feedback: " + pageTitle + "\n\n" + pageDescription + "\n" + nameLabel + "  " + name + "\n" +
							emailLabel + "  " + from + "\n";
					
					if (getValueBool("ShowAmount", false)) {
						mailbody += qtyLabel + " " + qtyEditText.getText().toString() + "\n";
					}
					
			        if (getValueBool("ShowArticleChoice", false) && productSpinner != null && productSpinner.getSelectedItem() != null) {
			    		String prod = productSpinner.getSelectedItem().toString();
			    		mailbody += "Selection: " + prod + "\n";
			        }

					if (getValueBool("ShowDetails", true)) {
				    	mailbody += detailsLabel + " " + detailsEditText.getText().toString() + "\n";
					}
   					mailbody += feedbackLabel + "  \n" + textBody + "\n---\n";
   					
   					if (mailFooter != null) {
   						mailbody += mailFooter;
   					}
			        
			        
			        // The whole sender block, not just the address, goes out as the from
			        // parameter.
			        sendMail(from, receiverMail2, subject, mailbody);
					
				}
			}
		});
		
		addView(sv);

		return this;
	}
	
	
	/**
	 * Creates a single-line field with the given hint in row curLine and gives it id 1000 +
	 * curLine. When next is positive, it points forward and down focus at id 1000 + curLine + 1.
	 * The caller must pass a row index below linearLayoutLines.length.
	 */
	private EditText addEditLine(String hint, int buttonBackgroundColor, int textFontColor, int curLine, int next)
	{

		EditText editText = new EditText(_context);
		editText.setTextColor(0xFF000000 + textFontColor);
		editText.setHintTextColor(Color.GRAY);
		editText.setSingleLine(true);
		editText.setHint(hint);
		editText.setId(1000 + curLine);
		if (next > 0) {
			editText.setNextFocusForwardId(1000 + curLine+1);
			editText.setNextFocusDownId(1000 + curLine+1);
		}
		editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
		
		linearLayoutLines[curLine].addView(editText);
		
		return editText;
	}


	/**
	 * Adds a styled text view to the given row, followed by a 2-pixel, full-width rule in the
	 * button colour, and gives that row the same padding as the title row.
	 */
	private TextView addTextLine(String text, int textFontColor, int buttonBackgroundColor, int curLine)
	{

		
		TextView aTextView = new TextView(_context);
		TCCApplication.getAppStyles().styleTextView(aTextView);
		aTextView.setText(text);
		aTextView.setTextColor(textFontColor);
		aTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		aTextView.offsetLeftAndRight(4);
		linearLayoutLines[curLine].setPadding(16, 0, 8, 16);
		linearLayoutLines[curLine].addView(aTextView);

		
    	View rule = new View(_context);
    	rule.setBackgroundColor(buttonBackgroundColor);  
		linearLayoutLines[curLine].addView(rule, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

		return aTextView;
	}


	/**
	 * Lays the scroll view over the full frame at the origin. Before prepareWithFrame has run, sv
	 * is null and nothing is laid out.
	 */
	@Override
	public void applyLayout(CGRect frame) {
		if (sv != null) {
			sv.layout(0, 0, (int)frame.size.width, (int)frame.size.height);
		}
	}


	/**
	 * Stores a copy of the new frame without laying out any children.
	 */
	@Override
	public void setFrame(CGRect newFrame) {
		this.frame = new CGRect(newFrame);
	}


	/**
	 * Sends the four form parameters to the sendmail endpoint through the shared TCCMechanics
	 * instance, with this module as the listener that receives onSuccess or onFailure.
	 */
	private void sendMail(String from, String to, String subject, String textbody) {
	       	
		List<NameValuePair> parameter = new ArrayList<NameValuePair>(4);
        parameter.add(new BasicNameValuePair("from", from));
        parameter.add(new BasicNameValuePair("to", to));
        parameter.add(new BasicNameValuePair("subject", subject));
        parameter.add(new BasicNameValuePair("textbody", textbody));

        TCCMechanics.sharedInstance().restCall("/api/v1/sendmail", parameter, this);
	}
	
	
	@Override
	public void onSuccess(JSONObject response) {
		
		Log.e("TCMMailFeedback","received response with success");
		this.feedbackEditText.setText("");
		setActiveUI(true);

		Toast.makeText(_context, _context.getText(R.string.FormDataSubmitted), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure() {
		
		Log.e("TCMMailFeedback","received response with error");
		setActiveUI(true);

		Toast.makeText(_context, "Form data send failed.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toggles only the submit button, the name field and the message field; the other fields stay
	 * editable while a request is pending.
	 */
	private void setActiveUI(boolean active) {
		this.submitButton.setEnabled(active);
		this.nameEditText.setEnabled(active);
		this.feedbackEditText.setEnabled(active);
	}
	
}
