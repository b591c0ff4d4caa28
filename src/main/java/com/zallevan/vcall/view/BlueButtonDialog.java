/*
 * Builds a full-width list dialog anchored to the bottom of the screen. setItems inflates the list
 * layout and installs it as the dialog's content, and the title setters fill a header section
 * inside that layout. create or show then applies the window styling and returns the one dialog
 * instance made in the Builder's constructor. Tapping a row reports the dialog and the row
 * position to the click listener, then dismisses. Call order matters: setItems must come before
 * setExternalButton, and titles set before setItems only appear once create applies them again.
 */
package com.zallevan.vcall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.StringUtil;

public class BlueButtonDialog extends Dialog {

	public static class Builder {
		private Context mContext;
		private String title = null;
		private String subTitle = null;
		private String desTitle = null;
		/**
		 * Created once per Builder. Every setter configures this same instance, so repeated create
		 * calls return it again instead of making a new dialog.
		 */
		private BlueButtonDialog dialog;
		/**
		 * Stays null until setItems runs. It is the root of the content view and the place where
		 * titles and the external button are looked up.
		 */
		private RelativeLayout layout = null;

		public Builder(Context context) {
			mContext = context;
			dialog = new BlueButtonDialog(context);
		}

		public Builder setTitle(int titleId) {
			return setTitle(mContext.getString(titleId));
		}

		public Builder setTitle(String title) {
			this.title = title;
			// Does nothing to the screen while layout is still null; the stored title is applied
			// later by create.
			refreshTitles();
			return this;
		}

		public Builder setSubTitle(String subTitle) {
			this.subTitle = subTitle;
			refreshTitles();
			return this;
		}

		public Builder setDesTitle(String desTitle) {
			this.desTitle = desTitle;
			refreshTitles();
			return this;
		}
		
		public Builder setItems(String[] items, int[] iconResIds,
                final OnClickListener onClickListener) {
		    // The no-title feature has to be requested before content is first set, so it is
		    // requested only on the first setItems call, while layout is still null.
		    if (layout == null) {
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    }
		    // A selection of -1 never matches a row position, so no row shows the check mark.
		    layout = createContentView(items, checkIcons(items, iconResIds),
		                               -1, onClickListener);
		    dialog.setContentView(layout);
		    
			return this;
		}
		
		public Builder setItems(String[] items, int[] iconResIds, int selection, 
                final OnClickListener onClickListener) {
		    if (layout == null) {
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    }
		    layout = createContentView(items, checkIcons(items, iconResIds), selection, onClickListener);
		    dialog.setContentView(layout);
		    
			return this;
		}
		
		public Builder setExternalButton(String title, final OnExternalClickListener onExternalClickListener) {
		    // Without a layout from an earlier setItems call, this call changes nothing.
		    if (layout != null) {
		        layout.findViewById(R.id.external_layout).setVisibility(View.VISIBLE);
                Button extBt = (Button) layout.findViewById(R.id.external_bt);
                extBt.setText(title);
                extBt.setOnClickListener(new android.view.View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed only when a listener was given; with a null
                        // listener the tap has no effect.
                        if (onExternalClickListener != null) {
                            onExternalClickListener.onClickExternalBt();
                            dialog.dismiss();
                        }
                    }
                });
		    }

			return this;
		}
		
		/**
		 * Gives exactly one icon id per item, using 0 where none is supplied and ignoring extra
		 * ids. For three items and icons {a}, the result is {a, 0, 0}. A null items array yields
		 * null.
		 */
		private int[] checkIcons(String[] items, int[] iconResIds) {
		    int[] newIcons = null;
		    if (items == null) {
		        newIcons = null;
		    } else {
		        newIcons = new int[items.length];
		        for (int i = 0; i < items.length; i++) {
		            if ((iconResIds != null) && (iconResIds.length > i)) {
		                newIcons[i] = iconResIds[i];
		            } else {
		                newIcons[i] = 0;
		            }
		        }
		    }
		    return newIcons;
		}
        
        public Builder show() {
            create().show();
            return this;
        }

		public BlueButtonDialog create() {
			refreshTitles();

			// MATCH_PARENT width with bottom gravity stretches the window across the bottom edge
			// of the screen. Zero decor padding and a transparent background let the inflated
			// layout draw edge to edge.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow()
					.setWindowAnimations(R.style.blue_dialog_anim_style);

			dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			return dialog;
		}
		
		/**
		 * onClose runs only when the dialog is cancelled, such as by the back key. Dismissals from
		 * a row tap or from the external button do not call it.
		 */
		public Builder setOnCloseListener(final OnCloseListener onCloseListener) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (onCloseListener != null) {
						onCloseListener.onClose();
					}
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			return this;
		}

        private RelativeLayout createContentView(String[] items,
                                                 int[] iconResIds,
                                                 int selection,
                                                 final OnClickListener onClickListener) {
            // Inflated without a parent. The field is assigned here as well, and later title and
            // external-button lookups use it.
            layout = (RelativeLayout) ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.blue_dialog_layout, null);

            ListView listView = (ListView) layout.findViewById(R.id.list_view);

            // Each row comes from the list row layout with the item string placed in its text
            // view; getView then adds the click handling, the check mark and the icon for that
            // position.
            ListAdapter adapter = new ArrayAdapter<CharSequence>(
                    mContext, R.layout.blue_dialog_list_row, R.id.text, items) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    
                    View itemLayout = view.findViewById(R.id.item);
                    // A new listener is set on every getView call, so a recycled row always
                    // reports its current position.
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickListener != null) {
                                onClickListener.onClick(dialog, position);
                            }
                            dialog.dismiss();
                        }
                    });

                    view.findViewById(R.id.check).setVisibility(position == selection ? View.VISIBLE : View.GONE);

                    TextView textView = (TextView) view.findViewById(R.id.text);
                    // checkIcons guarantees one entry per item, and an id of 0 leaves the text
                    // without a left drawable.
                    textView.setCompoundDrawablesWithIntrinsicBounds(iconResIds[position], 0, 0, 0);

                    return view;
                }
            };

            listView.setAdapter(adapter);

            return layout;
        }

		private void refreshTitles() {
			// The header becomes visible when at least one of the three titles is non-blank, and
			// nothing here hides it again.
			if (layout != null &&
				(!StringUtil.isBlank(title) || !StringUtil
				.isBlank(subTitle)
				|| !StringUtil
				.isBlank(desTitle))) {
				layout.findViewById(R.id.title_ly)
				.setVisibility(View.VISIBLE);
				((TextView) layout
						.findViewById(R.id.title_tv))
						.setText(title);
				((TextView) layout
						.findViewById(R.id.sub_title_tv))
						.setText(subTitle);
				// The description line is shown only when it has text, while title and subtitle
				// are set even when blank.
				if (StringUtil.isNotBlank(desTitle)) {
					TextView desTv = ((TextView) layout
							.findViewById(R.id.des_tv));
					desTv.setText(desTitle);
					desTv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	protected BlueButtonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	protected BlueButtonDialog(Context context, int theme) {
	    super(context, theme);
	}
	
	protected BlueButtonDialog(Context context) {
	    super(context);
	}

	/**
	 * 返回事件
	 */
	public static interface OnCloseListener {
		public void onClose();
	}
	
	/**
	 * 按钮事件
	 */
	public static interface OnClickListener {
		public void onClick(DialogInterface dialog, int position);
	}
	
	/**
	 * 其它按钮事件
	 */
	public static interface OnExternalClickListener {
	    public void onClickExternalBt();
	}
	
	private OnClickListener mOnClickListener;
}
