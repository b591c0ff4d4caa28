/*
 * Shows the signed-in user's own profile and lets them view the photo full size, replace it,
 * change the password or log off. Replacing the photo is a chain of activity results. The choice
 * dialog sets tempUri and launches the camera (request 200) or a picker (201). Either result goes
 * to the crop screen, and the crop's result (202) uploads the file now at tempUri. A successful
 * upload redraws the photo and sets RESULT_OK so the calling screen can reload.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.ContactsDataUtil;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.main.activity.ImageDetailActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.setting.LogOff;
import com.zallevan.vcall.modules.setting.SettingHelper;
import com.zallevan.vcall.modules.setting.dto.UploadPhoto;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.ImageUriUtil;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VAlertDialog;

import java.io.File;

public class MyDetailActivity extends BaseSessionActivity  {
	
	@ViewInject(R.id.my_detail_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.photo_iv)
	private CircleImageView photoIv;
	
	@ViewInject(R.id.name_tv)
	private TextView nameTv;
	
	@ViewInject(R.id.job_tv)
	private TextView jobTv;
	@ViewInject(R.id.mobile_value_tv)
	private TextView mobileTv;
	@ViewInject(R.id.ipphone_value_tv)
	private TextView ipPhoneTv;
	@ViewInject(R.id.mail_value_tv)
	private TextView mailTv;
	
	/**
	 * Filled once from ContactsCache in initViews. It stays null if the cache has no profile, and
	 * onClickPhoto then passes null to the photo viewer.
	 */
	private MyContacts me = null;
	

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_my_detial);
      ViewUtils.inject(this);
      
  	initViews();
  }

	private void initViews() {
		// Every view is filled only when the cache returns a profile, so a missing profile leaves
		// the layout's own text and image in place.
		me = ContactsCache.getInstance().getMe();
		if (me != null) {
			toolbar.setTitle(me.getName());
			BitmapUtil.displayUserPhoto(photoIv, me);
			nameTv.setText(me.getName());
			jobTv.setText(ContactsDataUtil.getJobStr(me));
			mobileTv.setText(me.getMobileNumber());
			ipPhoneTv.setText(me.getIpPhone());
			mailTv.setText(me.getEmail());
		}
	}
	
	@OnClick({R.id.photo_iv})
	public void onClickPhoto(View v) {
		ImageDetailActivity.showBigPhoto(this, me);
	}

	@OnClick(R.id.change_photo_ll)
	public void onChangePhoto(View v) {
		this.popupNewPhotoWindow();
	}
	  
  /**
   * 退出帐号
   * @param view
   */
  @OnClick(R.id.logout_btn)
  public void onLogOffClick(View view) {		  
  	// Logging off during a call is refused with a toast, and the confirmation dialog is not shown.
  	if (CallViewManager.isShowing()) {
  		Util.sendToast(R.string.current_is_calling_can_not_logoff);
  		return;
  	}
  	
  	alertLogoffDialog();
  }
  
  /**
   * Only a positive button is set. After LogOff reports completion, MainActivity.relogin is called
   * with this activity as the context.
   */
  protected void alertLogoffDialog() {
      VAlertDialog.Builder builder = new VAlertDialog.Builder(this);
      builder.setTitle(getString(R.string.user_exit));
      builder.setPositiveButton(getString(R.string.user_exit_yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						LogOff.startLogoff(new LogOff.OnLogoffFinish() {							
							@Override
							public void logoffFinish() {
								MainActivity.relogin(MyDetailActivity.this);
							}
						});
					}
				  });
      builder.show();
  }
  
  /**
   * 修改密码
   */
  @OnClick(R.id.view11)
  public void onStartModifyPasswd(View view) {
  	Intent intent = new Intent(this, ModifyPasswordActivity.class);
      startActivity(intent);
  }
  
  /**
   * Shared by the dialog, onActivityResult and startPhotoZoom. It is reset on every dialog choice,
   * is the camera's output target and is also the crop's output target, so by request 202 it names
   * the cropped image.
   */
  private Uri tempUri;
  /**
   * 更换照片
   */
  private void popupNewPhotoWindow() {
      BlueButtonDialog.Builder builder1 = new BlueButtonDialog.Builder(this);

      builder1
          .setItems(
              new String[] {
                  getString(R.string.personal_photo_popup_new_button_caption),
                  getString(R.string.personal_photo_popup_select_button_caption) },
              null,
              new BlueButtonDialog.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {                	                	  
                	  // The temp file and its Uri are made before the switch, so the gallery
                	  // branch also leaves tempUri pointing at the file the crop will later write.
                	  File photoTempImageFile = FileUtil.getTempPhotoFile();
                	  tempUri = Uri.fromFile(photoTempImageFile);
                	  Intent intent = new Intent();
                	  switch (which) {
						case 0://拍照
							// If the camera cannot be launched, for example because no camera app
							// is installed, a toast is shown instead of the activity crashing.
							try {
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, tempUri);
								
								MyDetailActivity.this.startActivityForResult(intent, 200);
							} catch (final Exception e) {
								Util.sendFailedVToast(R.string.load_cammera_failed);
							}
							
							break;
						case 1: {
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");		
							// Asks the picker for a content Uri rather than bitmap data in the
							// extras. The path is resolved in onActivityResult.
							intent.putExtra("return-data", false);
								
							MyDetailActivity.this.startActivityForResult(intent, 201);
							break;
						}
						default:
							break;
					}
                  }
              });

      builder1.show();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Cancelled results end the chain here, so the photo is neither cropped nor uploaded.
	  if (resultCode == RESULT_OK) {
		  switch (requestCode) {
		  case 200:{
				// The camera wrote to tempUri, so the same Uri is both the crop's input and its
				// output.
				startPhotoZoom(tempUri);
				
				break;
			}
			case 201:{
				if (data != null) {
				    Uri selectedImage = data.getData();
				    if (selectedImage != null) {
							// The picked content Uri is turned into a file path and then back into
							// a file Uri before cropping.
							String imagePath = ImageUriUtil.getPath(this, selectedImage);
							Uri reUri = Uri.fromFile(new File(imagePath));
							startPhotoZoom(reUri);
				    }
				}
				
				break;
			}
			case 202:{
				if (tempUri != null) {
					// tempUri is built with Uri.fromFile in the dialog, so it normally has the
					// file scheme and its path is uploaded directly. Other schemes go through
					// FileUtil.uriToFile.
					if ("file".equals(tempUri.getScheme()))
						this.uploadPersPhoto(new File(tempUri.getPath()));
					else
						this.uploadPersPhoto(FileUtil.uriToFile(tempUri));
				}
				break;
			}
			default:
				break;
			}
	  }
	  
      // The base class receives every result, whatever its request code or outcome.
      super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Asks a crop activity for a square 1:1 region scaled to 640 by 640. The result is written as
   * JPEG to tempUri rather than returned as bitmap data, and it comes back as request 202.
   */
  private void startPhotoZoom(Uri uri){
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 640);
    intent.putExtra("outputY", 640);
    intent.putExtra("scale", true);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);//若要以文件格式返回，指定开启Uri的URL
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true); // no face detection
    // As with the camera, a device without a crop activity shows a toast instead of crashing.
    try {
      startActivityForResult(intent, 202);
    } catch (ActivityNotFoundException e) {
      Util.sendFailedVToast(R.string.load_crop_failed);
    }
  }
	
  /**
   * Uploads the file through SettingHelper. On success the photo view is redrawn from this same
   * local file, and on failure only the server message is shown and the result code is left
   * unchanged.
   */
  private void uploadPersPhoto(final File photoFile) {
  	UploadPhoto uploadPhoto = new UploadPhoto();
  	uploadPhoto.setFileUpload(photoFile);
  	SettingHelper.uploadPhoto(uploadPhoto, new GotResultCallback<BaseResultWithAuth>() {
			
			@Override
			public void onSuccess(BaseResultWithAuth result) {
				Util.sendToast(R.string.upload_photo_successful);
				
				refreshPhoto(photoFile);
				
				setResult(RESULT_OK);
			}
			
			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendToast(msg);
			}
		});
	}
	
  private void refreshPhoto(File photoFile) {
  	// BitmapUtil.removeCache is called for the cached profile before redisplay. The newly uploaded
  	// file is then decoded, rounded and passed to displayUserPhoto together with the nophoto
  	// drawable.
  	BitmapUtil.removeCache(ContactsCache.getInstance().getMe());
  	
  	Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
  	Drawable loadingDwb = new BitmapDrawable(getResources(), ImageUtil.getRoundedBitmap(bitmap));
  	Drawable failedDwb = this.getResources().getDrawable(R.drawable.nophoto);
  	BitmapUtil.displayUserPhoto(photoIv, ContactsCache.getInstance().getMe(), failedDwb, loadingDwb);
	}
 
}
