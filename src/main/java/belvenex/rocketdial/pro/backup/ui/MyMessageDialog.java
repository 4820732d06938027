package belvenex.rocketdial.pro.backup.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

public class MyMessageDialog extends Dialog {
	public static final int MODE_NORMAL         = 0;
	public static final int MODE_SINGLECHOICE  = 1;
	public static final int MODE_MULTIPLE_CHOICE = 2;
	public MyMessageDialog(Context context, int theme) {
		super(context, theme);
	}
	public MyMessageDialog(Context context) {
		super(context);
	}
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		/**
		 * The choice listener and items are public and can be replaced before create is called.
		 */
		public CharSequence[] mItems;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private View contentView;
		private View additionalView;
		/**
		 * Applied only when a message is shown, in scaled pixels as setTextSize uses by default.
		 */
		private int mMessageTextSize = 18;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		public DialogInterface.OnClickListener mItemChoiceListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;
		private boolean[] mSelectedItem;
		private int mCheckedItem = -1;
    	private int mListViewMode = MODE_NORMAL;
		private ListView mChoiceList;
		private TextView mTitle;
		private TextView mMessageText;
	    private Button mPositiveButton;
	    private Button mNeutralButton;
	    private Button mNegativeButton;
        private LayoutInflater dialogInflater;
        private ContextThemeWrapper dialogContext;
        private DialogInterface.OnMultiChoiceClickListener mItemMultipleChoiceListener;
		
		protected static final String TAG = "MyMessageDialog.Builder";

		public Builder(Context context) {
			this.context = context;
	        // The light-themed context is used only to inflate list rows, keeping the platform row
	        // layouts independent of the dialog theme.
	        dialogContext =
	                new ContextThemeWrapper(context, android.R.style.Theme_Light);
	        dialogInflater = (LayoutInflater) dialogContext.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return this builder
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return this builder
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence; the cast fails if the resource holds styled text.
			this.message = (String) context.getText(message);
			return this;
		}
		public Builder setMessageTextSize(int size) {
			mMessageTextSize = size;
			return this;
		}
		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return this builder
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return this builder
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return this builder
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Same as {@link #setContentView(View)}
		 * 
		 * @param v
		 * @return this builder
		 */
		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return this builder
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return this builder
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return this builder
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		public Builder setMultiChoiceItems(String[] items, boolean[] selecteditem, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
			// Items are copied, but the selection array is kept by reference and is written to by
			// the dialog.
			this.mItems =  items.clone();
			this.mSelectedItem = selecteditem;
			mItemMultipleChoiceListener = onMultiChoiceClickListener;
			mListViewMode = MODE_MULTIPLE_CHOICE;
			return this;
		}
		/**
		 * Set the single choice list and it's listener
		 * 
		 * @param stringArray
		 * @param seletedfilteritem
		 * @param onClickListener
		 * @return this builder
		 */
		public Builder setSingleChoiceItems(String[] stringArray, int seletedfilteritem, DialogInterface.OnClickListener onClickListener) {
		      // The selected index is stored and its row starts checked in single-choice mode;
		      // the mode stays MODE_NORMAL when setItems is used instead.
		      this.mItems = stringArray;
		      this.mCheckedItem = seletedfilteritem;
		      this.mItemChoiceListener = onClickListener;
		      mListViewMode = MODE_SINGLECHOICE;
			return this;
		}
		/**
		 * Set the plain item list and it's listener
		 * 
		 * @param items
		 * @param listener
		 * @return this builder
		 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		      // The mode is not reset, so calling this after a choice setter keeps the earlier
		      // choice mode.
		      this.mItems = items;
		      this.mItemChoiceListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return this builder
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the neutral button text and it's listener
		 * 
		 * @param text
		 * @param listener
		 * @return this builder
		 */
		public Builder setNeutralButton(String text,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = text;
			this.neutralButtonClickListener = listener;
			return this;
		}
		public Builder setAdditionalView(View view) {
			this.additionalView = view;
			return this;
		}
		/**
		 * Set the neutral button resource and it's listener
		 * 
		 * @param text
		 * @param listener
		 * @return this builder
		 */
		public Builder setNeutralButton(int text,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = (String) context.getText(text);
			this.neutralButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public MyMessageDialog create() {
			// The outer dialog layout is inflated with the caller's context, not the light-themed
			// one.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MyMessageDialog dialog = new MyMessageDialog(context,
					R.style.rd_dialog);
			View layout = inflater.inflate(R.layout.mymessage_dialog, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// set the dialog title
			mTitle = ((TextView) layout.findViewById(R.id.title));
			mTitle.setText(title);
			mMessageText = ((TextView) layout.findViewById(R.id.message));
			mChoiceList = ((ListView) layout.findViewById(R.id.choice_list));
			mPositiveButton = ((Button) layout.findViewById(R.id.positiveButton));
			mNeutralButton = ((Button) layout.findViewById(R.id.neutralButton));
			mNegativeButton = ((Button) layout.findViewById(R.id.negativeButton));
			if (positiveButtonText != null) {
				mPositiveButton.setText(positiveButtonText);
				mPositiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						// Every button closes the dialog after its listener, whether or not a
						// listener was given.
						dialog.dismiss();
					}
				});
			} else {
				// A button with no text is hidden, so a listener without text never fires.
				mPositiveButton.setVisibility(View.GONE);
			}

			if (neutralButtonText != null) {
				mNeutralButton.setText(neutralButtonText);
				mNeutralButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (neutralButtonClickListener != null) {
							neutralButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEUTRAL);
						}
						dialog.dismiss();
					}
				});
			} else {
				mNeutralButton.setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				mNegativeButton.setText(negativeButtonText);
				mNegativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				mNegativeButton.setVisibility(View.GONE);
			}
			// set the message, or else the item list, or else the custom content
			if (message != null) {
				mMessageText.setText(message);
				mMessageText.setVisibility(View.VISIBLE);
				mMessageText.setTextSize(mMessageTextSize);
				mChoiceList.setVisibility(View.GONE);
			} else if (mItems != null) {
				LogPrint.LogOut(TAG, "mItems != null, start to show Choice List ");
				mMessageText.setVisibility(View.GONE);
				mChoiceList.setVisibility(View.VISIBLE);
				switch (mListViewMode) {
				case MODE_SINGLECHOICE:
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							context, android.R.layout.simple_list_item_single_choice) {
						@Override
						public View getView(final int position,
								View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = dialogInflater.inflate(
										android.R.layout.simple_list_item_single_choice, 
										parent, false);
							}
						    // Text size and white color are set on every bind, since recycled rows
						    // come from the inflater with default styling.
						    final String item = getItem(position);
							((CheckedTextView) convertView).setText(item);
							((CheckedTextView) convertView).setTextSize(20);
							((CheckedTextView) convertView).setTextColor(Color.WHITE);
							((CheckedTextView) convertView).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LogPrint.LogOut(TAG, "Item " + position + " is clicked");
										if (mItemChoiceListener != null) {
											mItemChoiceListener.onClick(dialog,
													position);
										}
										mChoiceList.setItemChecked(position, true);
									}
								
							});
							return convertView;
						}

					};
					for (int i = 0; i < mItems.length; i++) {
						adapter.add(mItems[i].toString());
					}
					mChoiceList.setAdapter(adapter);
					mChoiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					if (mCheckedItem >= 0) {
						mChoiceList.setItemChecked(mCheckedItem, true);
					}
					// clicks are handled by the row views themselves
					mChoiceList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int which, long arg3) {
						}
					});
					
					break;
				case MODE_MULTIPLE_CHOICE:
					ArrayAdapter<String> adapter_mutliple = new ArrayAdapter<String>(
							context, android.R.layout.simple_list_item_multiple_choice) {
						@Override
						public View getView(final int position,
								View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = dialogInflater.inflate(
										android.R.layout.simple_list_item_multiple_choice, 
										parent, false);
							}
						    final String item = getItem(position);
							((CheckedTextView) convertView).setText(item);
							((CheckedTextView) convertView).setTextSize(20);
							((CheckedTextView) convertView).setTextColor(Color.WHITE);
							((CheckedTextView) convertView).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((CheckedTextView) v).toggle();
										// The caller's array is stored as-is and flipped here, so
										// the caller sees the new state after the dialog closes;
										// the index must be within the array, which is only
										// guaranteed when it is at least as long as mItems.
										mSelectedItem[position] = !mSelectedItem[position];
										LogPrint.LogOut(TAG, "Item " + position + " is clicked, ");
										if (mItemMultipleChoiceListener != null) {
											mItemMultipleChoiceListener.onClick(dialog,
													position, mSelectedItem[position]);
										}
										mChoiceList.setItemChecked(position, mSelectedItem[position]);
									}
							});
							return convertView;
						}

					};
					for (int i = 0; i < mItems.length; i++) {
						// Null entries are skipped in this mode only, which shifts later rows up,
						// so a row's position no longer matches its index in mItems or
						// mSelectedItem once a null appears.
						if (mItems[i] != null) 
							adapter_mutliple.add(mItems[i].toString());
					}
					// A missing selection array is created here, all false, sized to
					// mItems.length, before the rows can be clicked.
					if ( mSelectedItem == null ) {
						LogPrint.LogOut(TAG, "create SelectedItem boolean array");
						mSelectedItem = new boolean[mItems.length];
					}
					
					mChoiceList.setAdapter(adapter_mutliple);
					mChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					// Each stored flag is pushed into the ListView so rows start checked; with
					// three items and {true,false,true}, rows 0 and 2 start checked.
					if ( mSelectedItem != null ) {
						for ( int i=0; i< mSelectedItem.length; i++) {
							mChoiceList.setItemChecked(i, mSelectedItem[i]);
						}
					}

					break;
				default: // Normal list
					ArrayAdapter<String> adapter_normal = new ArrayAdapter<String>(
							context, 
							android.R.layout.simple_list_item_1) {
						
						@Override
						public View getView(final int position,
								View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = dialogInflater.inflate(
										android.R.layout.simple_list_item_1, 
										parent, false);
							}
						    final String item = getItem(position);
							((TextView) convertView).setText(item);
							((TextView) convertView).setTextSize(20);
							((TextView) convertView).setTextColor(Color.WHITE);
							return convertView;
						}
					
					};

					for (int i = 0; i < mItems.length; i++) {
						adapter_normal.add(mItems[i].toString());
					}
					mChoiceList.setAdapter(adapter_normal);
					mChoiceList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int which, long arg3) {
							LogPrint.LogOut(TAG, "Item " + which + " is clicked");
							// A null listener from setItems only closes the dialog; the dialog
							// closes after each pick.
							if (mItemChoiceListener != null) {
								mItemChoiceListener.onClick(dialog, which);
							}
							dialog.dismiss();
						}
					});
					break;
				}
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// The extra view is appended to the content area in every mode, after whatever body
			// was chosen above.
			if ( additionalView != null ) {
				LogPrint.LogOut(TAG, "Adding Additional View ");
				((LinearLayout) layout.findViewById(R.id.content)).addView(additionalView,
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
