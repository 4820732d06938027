/*
 * Builds a themed dialog from a layout that has a title, an optional configure icon, up to three
 * buttons and one body. The body is a message, a choice list, a filtered command list or a
 * caller's view. The Builder setters only store values and return the builder for chaining.
 * create() then inflates the layout, wires the views and listeners, and returns the dialog. It
 * picks the body from the first non-null of message, mItems, mCMDItems and contentView, then
 * appends additionalView in every case. For item lists, mListViewMode, set by the setters, selects
 * plain, single-choice or multiple-choice rows.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.datatypes.MenuCommand;
import belvenex.rocketdial.pro.utils.LogPrint;

public class MyMessageDialog extends Dialog {
	
	/**
	 * Values for mListViewMode; MODE_EXTENDED_CMD is not a case in the switch in create(), because
	 * command lists are shown by their own branch, which depends on mCMDItems being set.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SINGLECHOICE = 1;
	public static final int MODE_MULTIPLE_CHOICE = 2;
	public static final int MODE_EXTENDED_CMD = 3;
	
	public MyMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyMessageDialog(Context context) {
		super(context);
	}

	/**
	 * Collects settings, and create() builds the views from them; create() also stores its view
	 * references in the builder's fields, so those fields refer to the dialog most recently
	 * created.
	 */
	public static class Builder {
		protected static final String TAG = "MyMessageDialog.Builder";
		protected static final float TEXTSIZE_LIST = 18.0f;
		private Context context;
		private String title;
		private String message;	
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private View contentView;
		private View additionalView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;
		public DialogInterface.OnClickListener mItemChoiceListener;
		private DialogInterface.OnClickListener mCMDItemChoiceListener;
		private DialogInterface.OnClickListener onConfigureButtonListener;
		private DialogInterface.OnMultiChoiceClickListener mItemMultipleChoiceListener;
		private ListView mChoiceList;
		public CharSequence[] mItems;
		private MenuCommand[] mCMDItems;
		private MenuCommand[] mCMDItems_ForShown;
		private boolean mSelectedItem[];
		private TextView mTitle;
		private TextView mMessageText;
		private Button mPositiveButton;
		private Button mNegativeButton;
		private Button mNeutralButton;
		private ImageButton mmydialog_configure;
		
		private LayoutInflater dialogInflater;
        private ContextThemeWrapper dialogContext;
        /**
         * Message text size passed to TextView.setTextSize(float), so it is in scaled pixels; it
         * stays 18 unless setMessageTextSize is called.
         */
        private int mMessageTextSize = 18;

        /**
         * Set by the multiple-choice and single-choice setters and by setConfigureButtonListener;
         * setItems leaves it unchanged, so a plain item list relies on the default 0.
         */
        private int mListViewMode = 0; // 0: normal, 1: single choice, 2: multiple choice, 3: extended command
        /**
         * Index of the checked radio row; each single-choice click rewrites it, and rebinding the
         * rows then moves the check.
         */
        private int mSingleChoiceSelectedItem = 0;
		
		/**
		 * Item rows are inflated through dialogInflater, which wraps the context in an AppCompat
		 * dialog theme, while create() inflates the dialog frame from the plain context.
		 */
		public Builder(Context context) {
			this.context = context;
			dialogContext = new ContextThemeWrapper(context,
                    R.style.Theme_AppCompat_Dialog);
			dialogInflater = (LayoutInflater) dialogContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String)context.getText(message);
			return this;
		}
		
		public Builder setMessageTextSize(int size) {
			this.mMessageTextSize = size;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}


		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}


		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * The items are cloned, but the selection array is kept by reference, so toggles in the
		 * dialog write straight into the caller's array; create() replaces a null array with an
		 * all-false one sized to the items.
		 */
		public Builder setMultiChoiceItems(String[] items,boolean[] selecteditem, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
			this.mItems = items.clone();
			this.mSelectedItem = selecteditem;
			this.mItemMultipleChoiceListener = onMultiChoiceClickListener; 
			this.mListViewMode = MODE_MULTIPLE_CHOICE;
			return this;
		}
		
		/**
		 * The array is kept as given; seletedfilteritem is the row shown checked at first. Clicks
		 * in this mode do not dismiss the dialog; they only report the row and move the check.
		 */
		public Builder setSingleChoiceItems(String[] stringArray, int seletedfilteritem, DialogInterface.OnClickListener onClickListener) {
			this.mItems = stringArray;
			this.mItemChoiceListener = onClickListener;
			this.mListViewMode = MODE_SINGLECHOICE;
			this.mSingleChoiceSelectedItem = seletedfilteritem;
			return this;
		}
		
		/**
		 * Leaves the mode as it is, so with no other list setter the items appear as plain rows,
		 * where a click reports the row index and dismisses.
		 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.mItems = items;
			this.mItemChoiceListener = listener;
			return this;
		}
		
		/**
		 * Keeps, in their original order, only the commands whose priority is not -1, in
		 * mCMDItems_ForShown; a click later reports that command's initial_id rather than its row
		 * index. Example: priorities 2, -1, 0 give two rows, and tapping row 1 reports the
		 * initial_id of the third command. A null array changes nothing.
		 */
		public Builder setExtendedCommandItems(MenuCommand[] items, DialogInterface.OnClickListener listener) {
			int i = 0;
			int enabled_item_num = 0;
			this.mCMDItems = items;
			if (this.mCMDItems != null) {
				// The first pass only counts the commands to keep, so the shown array can be sized
				// exactly before the second pass fills it.
				for (i = 0; i < this.mCMDItems.length; i++) {
					if (this.mCMDItems[i].priority != -1) {
						enabled_item_num++;
					}
				}
				this.mCMDItems_ForShown = new MenuCommand[enabled_item_num];
				int pos = 0;
				for (i = 0; i < this.mCMDItems.length; i++) {
					if (this.mCMDItems[i].priority != -1) {
						this.mCMDItems_ForShown[pos] = this.mCMDItems[i];
						pos ++;
					}
				}
				this.mCMDItemChoiceListener = listener;
				if (this.mCMDItems != null) {
					this.mListViewMode = MODE_EXTENDED_CMD;
				}
			}
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String string,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = string;
			this.neutralButtonClickListener = listener;
			return this;
		}
		
		public Builder setAdditionalView(View custom_sethdphoto)
		{
			this.additionalView = custom_sethdphoto;
			return this;
		}
		
		/**
		 * A null listener is ignored and the configure icon stays hidden; a non-null listener
		 * makes create() show the icon, and it also switches mListViewMode.
		 */
		public Builder setConfigureButtonListener(DialogInterface.OnClickListener listener) {
			if (listener != null){
				onConfigureButtonListener = listener;
				mListViewMode = MODE_EXTENDED_CMD;
			}
			return this;
		}

		public Builder setNeutralButton(int text,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = (String) context
					.getText(text);
			this.neutralButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Acts only on the icon made by an earlier create() call; before create() the field is
		 * null and nothing happens.
		 */
		public Builder SetConfigureButtonResource(int resId) {
			if (mmydialog_configure != null)
			{
				mmydialog_configure.setImageResource(resId);
			}
			return this;
		}

		/**
		 * Reads the stored settings once, so setters called later do not change a dialog already
		 * built; the only exception is SetConfigureButtonResource, which acts on the icon held
		 * from this call.
		 */
		public MyMessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MyMessageDialog dialog = new MyMessageDialog(context,
					R.style.rd_dialog);
			View layout = inflater.inflate(R.layout.mymessage_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mTitle = ((TextView) layout.findViewById(R.id.title));
			mTitle.setText(title);
			mMessageText = ((TextView) layout.findViewById(R.id.message));
			mmydialog_configure = ((ImageButton) layout
					.findViewById(R.id.mydialog_configure));
			// The configure icon reports BUTTON_POSITIVE to its listener and then dismisses, the
			// same way the positive button does.
			if (this.onConfigureButtonListener != null) {
				mmydialog_configure.setVisibility(ImageButton.VISIBLE);
				mmydialog_configure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (Builder.this.onConfigureButtonListener != null) {
							Builder.this.onConfigureButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();	
					}
				});
			}
			else {
				mmydialog_configure.setVisibility(ImageButton.GONE);
			}
			mChoiceList = ((ListView) layout
					.findViewById(R.id.choice_list));
			mPositiveButton = ((Button) layout
					.findViewById(R.id.positiveButton));
			mNeutralButton = ((Button) layout
					.findViewById(R.id.neutralButton));
			mNegativeButton = ((Button) layout
					.findViewById(R.id.negativeButton));
			// A button with no text is hidden; with text, a click runs its listener if there is
			// one and then always dismisses the dialog.
			if (positiveButtonText != null) {
				mPositiveButton.setText(positiveButtonText);
				mPositiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
				// Positive is marked selected here, but the neutral branch below clears that, so
				// it stays selected only when there is no neutral button.
				mPositiveButton.setSelected(true);
				
				
			} else {
				mPositiveButton.setVisibility(Button.GONE);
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
				mPositiveButton.setSelected(false);
			} else {
				mNeutralButton.setVisibility(Button.GONE);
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
				mNegativeButton.setSelected(false);
			} else {
				mNegativeButton.setVisibility(Button.GONE);
			}

			// A message takes priority over any list or custom view: the list is hidden, and
			// mItems, mCMDItems and contentView are not used.
			if (message != null) {
				mMessageText.setText(message);
				mMessageText.setVisibility(View.VISIBLE);
				
				mMessageText.setTextSize(mMessageTextSize);
				
				mChoiceList.setVisibility(ListView.GONE);
			} else if (mItems != null) {
				
				LogPrint.LogOut("MyMessageDialog.Builder" , "mItems != null, start to show Choice List ");
				
				mMessageText.setVisibility(View.GONE);
				mChoiceList.setVisibility(ListView.VISIBLE);

				// A mode of MODE_EXTENDED_CMD, set through setConfigureButtonListener, reaches
				// default here, which attaches no adapter.
				switch (mListViewMode) {
				case MODE_NORMAL:
			        ArrayAdapter<String> adapter_normal = 
			                new ArrayAdapter<String>(context, R.layout.my_simple_list_item_1) {
			            @Override
			            public View getView(int position, View convertView, ViewGroup parent) {
			            	
			            	// A row is inflated only when there is none to recycle; the text, size
			            	// and colour are set on every bind because a recycled row may have
			            	// shown another item.
			            	if (convertView == null) {
			        			// if it's not recycled, initialize some attributes
			                	convertView = dialogInflater.inflate(R.layout.my_simple_list_item_1, parent, false);
			        		}

			        		String resId = getItem(position);
			    			((TextView)convertView).setText(resId);
			    			((TextView)convertView).setTextSize(MyMessageDialog.Builder.TEXTSIZE_LIST);
			    			((TextView)convertView).setTextColor(Color.WHITE);
			    		
			        		return convertView;
			            }   
			        };
			        
			        // Each item passes through toString(), so any styling in a CharSequence is
			        // dropped and the adapter holds plain strings.
			        for (int i = 0; i < mItems.length; i++) {
			              adapter_normal.add(mItems[i].toString());
			        }
			        
				    mChoiceList.setAdapter(adapter_normal);    
				    mChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				          @Override
				          public void onItemClick(AdapterView<?> arg0, View arg1,
				            int which, long arg3) {
					    		LogPrint.LogOut("MyMessageDialog.Builder" , "Item "+which+" is clicked");
					    		// A null listener from setItems only dismisses the dialog,
					    		// as the other modes also check for null first.
					    		if (mItemChoiceListener != null) {
					    			mItemChoiceListener.onClick(dialog, which);
					    		}
					    		dialog.dismiss();
				          }
				    }); 
				    break;
				case MODE_MULTIPLE_CHOICE:
	                  ArrayAdapter<String> adapter_mutliple = new ArrayAdapter<String>(
	                          context,
	                          R.layout.listview_item_multichoice) {
	
	                      /**
	                       * Builds the row view with a checkbox for one item.
	                       */
	                      @Override
	                      public View getView(final int position, View convertView, ViewGroup parent) {
	
	              			if (convertView == null) {
	    						// if it's not recycled, initialize some attributes
	      					convertView = dialogInflater.inflate(R.layout.listview_item_multichoice, parent, false);
	      				}
	      				
	        			TextView searchhistory_name = (TextView)convertView.findViewById(R.id.listview_multichoiceitem_name);	
	        			searchhistory_name.setTextColor(Color.WHITE);
	    				searchhistory_name.setMaxLines(2);
	
	        			
	        			
	    				final CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.listview_multichoiceitem_checkboxbutton);
	    				checkbox.setVisibility(View.VISIBLE);
	    				checkbox.setBackgroundResource(R.drawable.checkbox_halo);
	    				checkbox.setButtonDrawable(R.drawable.transparent);
	    				// The check state is read from mSelectedItem on every bind, so a recycled
	    				// row shows its own item's state rather than that of the item it showed
	    				// before.
	    				checkbox.setChecked(mSelectedItem[position]);
	    				
	              		String resId = getItem(position);
	          			searchhistory_name.setText(resId);
	          			searchhistory_name.setTextSize(MyMessageDialog.Builder.TEXTSIZE_LIST);
	          			searchhistory_name.setTextColor(Color.WHITE);
	          			
	          			final int pos = position;
	          			
	          			// A CheckBox toggles itself when clicked, so this handler only flips the
	          			// array entry and reports the new state; the dialog stays open.
	          			checkbox.setOnClickListener(
	                              new View.OnClickListener() {
	                                  @Override
	                                  public void onClick(View v) {
		                              mSelectedItem[pos] = !mSelectedItem[pos];
		                              LogPrint.LogOut("MyMessageDialog.Builder" , "Item "+pos+" is clicked, ");
		                              if (mItemMultipleChoiceListener != null) {
		                                  mItemMultipleChoiceListener.onClick(dialog,pos,mSelectedItem[pos]);
		                              }
	                                  }	
	                              });
	          			searchhistory_name.setOnClickListener(
	                              new View.OnClickListener() {
	                                  @Override
	                                  public void onClick(View v) {
	                                	  // Tapping the label toggles the box by hand and flips
	                                	  // the array entry too, which keeps the two in step.
	                                	  checkbox.toggle();
	                                	  mSelectedItem[pos] = !mSelectedItem[pos];
	                                	  LogPrint.LogOut("MyMessageDialog.Builder" , "Item "+pos+" is clicked, ");
	                                	  if (mItemMultipleChoiceListener != null) {
	                                		  mItemMultipleChoiceListener.onClick(dialog, pos, mSelectedItem[pos]);
	                                	  }
	                                  }
	                              });
	              		return convertView;
	
	                      }
	          			
	              	  };
	              	  
	              	  // Null entries are skipped and get no row.
	              	  for (int i = 0; i < mItems.length; i++) {
	                    if (mItems[i] != null) {
	                	  adapter_mutliple.add(mItems[i].toString());
	                    }
	              	  }
	              	  
				  	  // The missing selection array is created after the adapter is filled but
				  	  // before the list draws, so getView can index it; it has mItems.length
				  	  // entries, all false.
				  	  if (mSelectedItem == null) {
				  		LogPrint.LogOut("MyMessageDialog.Builder" , "create SelectedItem boolean array");
	                	  mSelectedItem = new boolean[mItems.length];
				  	  }
				  	  
				  	  mChoiceList.setAdapter(adapter_mutliple);
				  	  mChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				  	  
	                  break;
				case MODE_SINGLECHOICE:
	                  ArrayAdapter<String> adapter = new ArrayAdapter<String>(
	                          context,
	                          R.layout.listview_item_singlechoice) {
	
	                      /**
	                       * Builds the row view with a radio button for one item.
	                       */
	                      @Override
	                      public View getView(final int position, View convertView, ViewGroup parent) {
	
	              			if (convertView == null) {
	    						// if it's not recycled, initialize some attributes
	      					convertView = dialogInflater.inflate(R.layout.listview_item_singlechoice, parent, false);
	      				}
	      				
	        			TextView searchhistory_name = (TextView)convertView.findViewById(R.id.listview_singlechoiceitem_name);	
	        			searchhistory_name.setTextColor(Color.WHITE);
	    				searchhistory_name.setMaxLines(2);
	
	        			
	        			
	    				final RadioButton radiobutton = (RadioButton)convertView.findViewById(R.id.listview_singlechoiceitem_radiobutton);
	    				radiobutton.setBackgroundResource(R.drawable.radiobox_halo);
	    				radiobutton.setButtonDrawable(R.drawable.transparent);
	    				
	    				
	    				
	    				// Only the row equal to mSingleChoiceSelectedItem is checked, so after
	    				// each rebind exactly one visible radio can be on.
	    				if (mSingleChoiceSelectedItem == position)
	    				{
	    					radiobutton.setChecked(true);
	    				}
	    				else
	    				{
	    					radiobutton.setChecked(false);
	    				}
	    				
	              		String resId = getItem(position);
	          			searchhistory_name.setText(resId);
	          			searchhistory_name.setTextSize(TEXTSIZE_LIST);
	          			searchhistory_name.setTextColor(Color.WHITE);
	          			
	          			final int pos = position;
	          			
	          			radiobutton.setOnClickListener(
	                              new View.OnClickListener() {
	                                  @Override
	                                  public void onClick(View v) {
	                                	  // Reports the row and records it as selected, then
	                                	  // notifyDataSetChanged rebinds the visible rows so the
	                                	  // old radio clears; the dialog stays open.
	                                	  if (mItemChoiceListener != null) {
	                                		  mItemChoiceListener.onClick(dialog, pos);
	                                	  }
		                              
	                                	  mSingleChoiceSelectedItem = pos;
	                                	  
		                              ArrayAdapter<String> currentadapter = (ArrayAdapter<String>)mChoiceList.getAdapter();
		                              if (currentadapter != null) {
		                            	  currentadapter.notifyDataSetChanged();
		                              }
		                              
		                              
	                                  }	
	                              });
	          			
	          			searchhistory_name.setOnClickListener(
	                              new View.OnClickListener() {
	                                  @Override
	                                  public void onClick(View v) {
		                              // Whatever this toggle leaves, the rebind below sets the
		                              // final radio state from pos.
		                              radiobutton.toggle();
	                                	  if (mItemChoiceListener != null) {
	                                		  mItemChoiceListener.onClick(dialog, pos);
	                                	  }
		                              
	                                	  mSingleChoiceSelectedItem = pos;
	                                	  
		                              ArrayAdapter<String> currentadapter = (ArrayAdapter<String>)mChoiceList.getAdapter();
		                              if (currentadapter != null) {
		                            	  currentadapter.notifyDataSetChanged();
		                              }
		                              
		                              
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
				  	  
				  	  
	                  // Row clicks do nothing here; selection happens only through the radio and
	                  // label handlers set in getView.
	                  mChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                  @Override
	                  public void onItemClick(AdapterView<?> arg0, View arg1,
	                              int which, long arg3) {
	                  }
	                  });
	                  break;
				default:
					break;
				}
			} else if (mCMDItems != null) {
					
					// Reached only when neither a message nor mItems was set.
					LogPrint.LogOut("MyMessageDialog.Builder" , "mCMDItems != null, start to show Choice List ");
					
					mMessageText.setVisibility(View.GONE);
					mChoiceList.setVisibility(ListView.VISIBLE);
					
					
					
			        ArrayAdapter<String> adapter_ext_cmd = 
			                new ArrayAdapter<String>(context, R.layout.my_simple_list_item_1) {
			            @Override
			            public View getView(int position, View convertView, ViewGroup parent) {
			            	
			            	if (convertView == null) {
			        			// if it's not recycled, initialize some attributes
			                	convertView = dialogInflater.inflate(R.layout.my_simple_list_item_1, parent, false);
			        		}

			        		String resId = getItem(position);
			    			((TextView)convertView).setText(resId);
			    			((TextView)convertView).setTextSize(MyMessageDialog.Builder.TEXTSIZE_LIST);
			    			((TextView)convertView).setTextColor(Color.WHITE);
			    		
			        		return convertView;
			            }   
			        };
			        
			        // Rows come from the filtered array, so a row index matches
			        // mCMDItems_ForShown, not mCMDItems.
			        for (int i = 0; i < mCMDItems_ForShown.length; i++) {
			              adapter_ext_cmd.add(mCMDItems_ForShown[i].commandstr.toString());
			        }
			        
				    mChoiceList.setAdapter(adapter_ext_cmd);    
				    mChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				          @Override
				          public void onItemClick(AdapterView<?> arg0, View arg1,
				            int which, long arg3) {
					    		LogPrint.LogOut("MyMessageDialog.Builder" , "CMD Item "+which+" is clicked");
					    		
				              // Passes the command's initial_id as the which argument and then
				              // dismisses; for example, row 0 holding initial_id 7 calls
				              // onClick(dialog, 7).
				              int itemid = mCMDItems_ForShown[which].initial_id;
					    		if (mCMDItemChoiceListener != null) {
					    			mCMDItemChoiceListener.onClick(dialog, itemid);
					    		}
					    		dialog.dismiss();
				          }
				    }); 
				} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(
						contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			// Appended after the body in every case, including after a message or a list, since it
			// adds to the container without clearing it.
			if (additionalView != null) {
				LogPrint.LogOut("MyMessageDialog.Builder" , "Adding Additional View ");
				((LinearLayout) layout.findViewById(R.id.content)).addView(
						additionalView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// Sets the same, fully wired layout again as the window content.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
