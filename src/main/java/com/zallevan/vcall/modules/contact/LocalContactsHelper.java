/*
 * Reads the device address book through the Android contacts provider and turns it into
 * LocalContacts lists. getContactInfo walks every Data row ordered by raw contact id, skipping raw
 * contacts flagged deleted, and builds two lists in one pass. Key 0 holds one entry per phone
 * number, cloned from the current contact, and key 1 holds one merged entry per raw contact with
 * all its numbers. Name rows fill name, photo URIs, pinyin and T9 digits, phone rows add numbers,
 * and the first non-blank email goes to both. Afterwards setContactsPhoto gives each entry a
 * photo, drawing a cached name-based avatar when there is none.
 */
package com.zallevan.vcall.modules.contact;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.PinyinUtils;
import com.zallevan.vcall.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载本地通讯录
 * 
 */
public class LocalContactsHelper {

	@SuppressWarnings("unused")
	private Context context;
	@SuppressWarnings("unused")
	private JSONObject jsonObject, contactData;
	private List<ContactsContract.Contacts> list;

	/**
	 * Returns null when the query yields no cursor or no rows. Otherwise the map holds both keys,
	 * possibly with empty lists.
	 */
	@SuppressWarnings("deprecation")
	public Map<Integer, List<LocalContacts>> getContactInfo() {
		long sTime = System.currentTimeMillis();
		
		//Map key为0，表示不合并的列表。 key为1，表示合并的列表
		Map<Integer, List<LocalContacts>> map = new HashMap<Integer, List<LocalContacts>>();
		List<LocalContacts> contactses = new ArrayList<>();
		List<LocalContacts> contactsesMerged = new ArrayList<>();
		map.put(0, contactses);
		map.put(1, contactsesMerged);
		
		LogUtil.print("开始获取本地通讯录");
		Cursor cursor;
		list = new ArrayList<ContactsContract.Contacts>();
		// oldrid tracks the raw contact being built. The sort on RAW_CONTACT_ID groups each
		// contact's rows, so a change of id means a new contact starts. con is the per-number
		// template and con2 the merged entry, two separate objects.
		int oldrid = -1;
		int numm=0;
		LocalContacts con = new LocalContacts();
		LocalContacts con2 = new LocalContacts();
		
		//通讯录数据
		cursor = BaseApp.getContext().getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, null, null, null,
						ContactsContract.Data.RAW_CONTACT_ID);
		//过滤删除的
		List<Integer> deleteIds = getDeleteIds();
		
		if (cursor == null) {
			return null;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		// sign records that this contact already has an email, so later email rows for it are
		// ignored; it resets on each new rid.
		boolean sign = false;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			// A failing row is logged and skipped, and the cursor still advances below, so one bad
			// row does not end the scan.
			try{
				int ridIndex = cursor
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
				int rid = cursor.getInt(ridIndex);
				if(deleteIds.contains(rid)){
					cursor.moveToNext();
					continue;
				}
				if (oldrid != rid) {
					numm++;
					sign = false;
					oldrid = rid;
					con = new LocalContacts();
					con.setLocalContactsId(rid);
					con.setAdType(false);
					//是否是本地联系人
					con.setType(1);
					
					if(deleteIds.contains(rid)){
						// Rows of a deleted id are already skipped above.
						cursor.moveToNext();
						continue;
					}
					//合并，则添加
					con2=(LocalContacts) con.clone();
					// The merged entry joins list 1 at once. Its numbers arrive later from phone
					// rows, and it is dropped at the end if none do.
					contactsesMerged.add(con2);
				}
				int mimetypeIndex = cursor.getColumnIndex("mimetype");
				String mimetype = cursor.getString(mimetypeIndex);
	
				// A name row may come after the contact's phone rows, whose per-number entries
				// were cloned without a name, so updateContactsName back-fills them by rid.
				if ("vnd.android.cursor.item/name".equals(mimetype)) {
					int dataIndex = cursor.getColumnIndex("data1");
					String name = cursor.getString(dataIndex);
					int photoThumbUriIndex = cursor.getColumnIndex("photo_thumb_uri");
					String photoThumbUri = cursor.getString(photoThumbUriIndex);
					int photoUriIndex = cursor.getColumnIndex("photo_uri");
					String photoUri = cursor.getString(photoUriIndex);
					con.setName(name);
					con2.setName(name);
					con.setPhotoUrl(photoUri);
					con.setPhotoThumbUri(photoThumbUri);
					con2.setPhotoUrl(photoUri);
					con2.setPhotoThumbUri(photoThumbUri);
					PinyinUtils.PinYinName p1 = PinyinUtils.getPingYin(name);
					con.setPinyin(p1.pinyin);
					con.setNumName(StringUtil.str2NumberStrForT9(p1.pinyin));
					con.setPinyinCount(p1.pinyinCount);
					con.setSimplePinyin(p1.simplePinyin);
					con.setSimpleNumName(StringUtil.str2NumberStrForT9(p1.simplePinyin));
					con.setPinyin2(p1.pinyin2);
					con.setNumName2(StringUtil.str2NumberStrForT9(p1.pinyin2));
					con.setPinyinCount2(p1.pinyinCount2);
					con.setSimplePinyin2(p1.simplePinyin2);
					con.setSimpleNumName2(StringUtil.str2NumberStrForT9(p1.simplePinyin2));
					con2.setPinyin(p1.pinyin);
					con2.setNumName(StringUtil.str2NumberStrForT9(p1.pinyin));
					con2.setPinyinCount(p1.pinyinCount);
					con2.setSimplePinyin(p1.simplePinyin);
					con2.setSimpleNumName(StringUtil.str2NumberStrForT9(p1.simplePinyin));
					con2.setPinyin2(p1.pinyin2);
					con2.setNumName2(StringUtil.str2NumberStrForT9(p1.pinyin2));
					con2.setPinyinCount2(p1.pinyinCount2);
					con2.setSimplePinyin2(p1.simplePinyin2);
					con2.setSimpleNumName2(StringUtil.str2NumberStrForT9(p1.simplePinyin2));
					updateContactsName(contactses, rid, name,photoUri,photoThumbUri);
				}
	
				// data2 is the phone type and data1 the number. Only home (1), mobile (2) and work
				// (3) are kept, and other types are ignored.
				if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
					int dataIndex = cursor.getColumnIndex("data2");
					int type = cursor.getInt(dataIndex);
					if (type == 2) {
						// 移动
						int iNameIndex = cursor.getColumnIndex("data1");
						String phoneNum = cursor.getString(iNameIndex);
						addContacts(contactses, con, rid, phoneNum);
						addContactsWithMerge(con2,phoneNum);
					}
					if (type == 1) {
						// 住宅
						int minNameIndex = cursor.getColumnIndex("data1");
						String phoneNum = cursor.getString(minNameIndex);
						addContacts(contactses, con, rid, phoneNum);
						addContactsWithMerge(con2,phoneNum);
					}
					if (type == 3) {
						// 工作
						int minNameIndex = cursor.getColumnIndex("data1");
						String phoneNum = cursor.getString(minNameIndex);
						addContacts(contactses, con, rid, phoneNum);
						addContactsWithMerge(con2,phoneNum);
					}
				}
				
				if(!sign){
					// For email rows only custom (0), home (1), work (2) and mobile (4) types
					// count, and only a non-blank address sets sign.
					if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
						int dataIndex = cursor.getColumnIndex("data2");
						int type = cursor.getInt(dataIndex);
						if (type == 0) {//自定义
							int iNameIndex = cursor.getColumnIndex("data1");
							String phoneNum = cursor.getString(iNameIndex);
							if(StringUtil.isNotBlank(phoneNum)){
								addMailToContacts(contactses, con, rid, phoneNum);
								addMailToContactsMerge(con2, phoneNum);
								sign = true;
							}
						}
						if (type == 1) {// 住宅
							int minNameIndex = cursor.getColumnIndex("data1");
							String phoneNum = cursor.getString(minNameIndex);
							if(StringUtil.isNotBlank(phoneNum)){
								addMailToContacts(contactses, con, rid, phoneNum);
								addMailToContactsMerge(con2, phoneNum);
								sign = true;
							}
						}
						if (type == 2) {// 工作
							int minNameIndex = cursor.getColumnIndex("data1");
							String phoneNum = cursor.getString(minNameIndex);
							if(StringUtil.isNotBlank(phoneNum)){
								addMailToContacts(contactses, con, rid, phoneNum);
								addMailToContactsMerge(con2, phoneNum);
								sign = true;
							}
						}
						if (type == 4) {// 手机
							int minNameIndex = cursor.getColumnIndex("data1");
							String phoneNum = cursor.getString(minNameIndex);
							if(StringUtil.isNotBlank(phoneNum)){
								addMailToContacts(contactses, con, rid, phoneNum);
								addMailToContactsMerge(con2, phoneNum);
								sign = true;
							}
						}
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();
		//设置头像
		if(contactses != null ){
			// Photos are filled only after the scan, when names are final, because a generated
			// avatar is drawn from the name.
			Iterator<LocalContacts> it = contactses.iterator();
			while(it.hasNext()) {
				LocalContacts c = it.next();
				setContactsPhoto(c);
			}
		}
		if(contactsesMerged != null){
			Iterator<LocalContacts> it = contactsesMerged.iterator();
			while(it.hasNext()) {
				LocalContacts c = it.next();
				setContactsPhoto(c);
				// Merged contacts left without any phone number are removed, so list 1 only holds
				// entries with at least one number.
				if(c == null || c.getNumbers() == null || c.getNumbers().size() == 0){
					it.remove();
				}
				
			}
		}
		LogUtil.print("load local contacts using:" + (System.currentTimeMillis() - sTime));
		return map;
	}
	
	/**
	 * 方法描述: 生成以姓名绘制的头像文件
	 * 
	 * @param name
	 *            姓名
	 * @return String 头像文件地址
	 */
	 private static String createPhotoThumbNail(String name) {
		// 暂存的本地头像路径
		StringBuilder localPhotoPathSb = new StringBuilder(FileUtil.getCacheFilePath());
		// Avatars live under the cache path in localPhoto, one file per URL-encoded name. An
		// existing file is reused, so contacts sharing a name share one image, drawn only once.
		localPhotoPathSb.append(File.separator).append("localPhoto");
		String localThumbPhotoPath = localPhotoPathSb.toString();
		File file = new File(localThumbPhotoPath, Uri.encode(name)
				+ ".jpg");
		if(!file.exists()){
			int size = BaseApp.getContext().getResources().getDimensionPixelSize(R.dimen.contact_list_photo_size);
			Bitmap bitmap = creatPhotoBitmap(name, size);
			FileUtil.saveBitmap(bitmap, file);
		}
		Uri uri = Uri.fromFile(file);
		return uri.toString();
	}
	 
	 public static Bitmap getBigPhoto(String name){
		 int size = BaseApp.getContext().getResources().getDimensionPixelSize(R.dimen.contact_detail_photo_size);
		 return creatPhotoBitmap(name, size);
	 }
	 
	 private static Bitmap creatPhotoBitmap(String name, int size) {
		if(StringUtil.isBlank(name)){
			name = "noname";
		}
		LogUtil.print("");
		// 显示的文字
		String showText = getPhotoShowText(name);
		// 填充色
		int color = getColor(name);
		// The second argument is a third of the size, e.g. 120 px gives 40.
		Bitmap bitmap = ImageUtil.drawCiycleByText(size, (int) (size/3.0f), color, showText);
		return bitmap;
	}
	 
	private static int getColor(String name) {
		Integer[] colors = { 0xfff65e8d, 0xffa1887f, 0xff78c06e,
				0xff5c6bc0, 0xff5e97f6, 0xff66cccc, 0xffff943d, };
		// The same name always maps to the same colour. hashCode can be negative and Java's %
		// keeps the sign, so a hash of -10 gives -3, which Math.abs turns into index 3 of the 7
		// colours.
		int i = StringUtil.null2blank(name).hashCode();
		int index = i % colors.length;
		return colors[Math.abs(index)];
	}
	 
	private static String getPhotoShowText(String name) {
		String showText = "";
		// A single character is shown whole. For longer names case 0 takes the first two chars and
		// cases 1 and 2 the last two, e.g. chars 3–4 of a five-char name. Any other result gives
		// an empty text.
		if (StringUtil.isBlank(name)) {
			showText = "";
		} else if (name.length() == 1) {
			showText = name;
		} else {
			// 显示的字
			switch (StringUtil.checkStringContent(name)) {
			case 0:
				// 英文名字显示前两个字符
				showText = name.substring(0, 2);
				break;
			case 1:
			case 2:
				// 中文显示 后两个，有可能是英文中文在一起
				showText = name.substring(name.length() - 2, name.length());
				break;
			default:
				break;
			}
		}
		
		return showText;
	}
	 
	 
	 /**
	  * Ids of raw contacts the provider marks DELETED=1. The list is empty when the query gives no
	  * cursor.
	  */
	 private List<Integer> getDeleteIds(){
			List<Integer> list = new ArrayList<Integer>();
			Cursor cursor = BaseApp.getContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.DELETED + "=?", new String[] {"1"}, null);
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						int id = cursor.getInt(0);
						list.add(id);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
			return list;
		}

	/**
	 * Sets the email on the template only if it has none, then copies the given address to every
	 * per-number entry already added for this rid. Entries added later inherit it through the
	 * cloned template.
	 */
	private void addMailToContacts(List<LocalContacts> contactses,
			LocalContacts con, int rid, String phoneNum) {
		if(con!=null){
			if(StringUtil.isBlank(con.getEmail()))
				con.setEmail(phoneNum);
			for (LocalContacts c : contactses) {
				if (c.getLocalContactsId() == rid) {
					if(StringUtil.isNotBlank(con.getEmail()))
						c.setEmail(phoneNum);
				}
			}
		}
	}
	private void addMailToContactsMerge(LocalContacts con, String phoneNum) {
		if(con!=null && StringUtil.isBlank(con.getEmail()))
			con.setEmail(phoneNum);
	}

	private void updateContactsName(List<LocalContacts> contactses, int rid,
			String name, String photoUri, String photoThumbUri) {
		for (LocalContacts c : contactses) {
			if (c.getLocalContactsId() == rid) {
				c.setName(name);
				c.setPhotoUrl(photoUri);
				c.setPhotoThumbUri(photoThumbUri);
				PinyinUtils.PinYinName p = PinyinUtils.getPingYin(name);
				c.setPinyin(p.pinyin);
				c.setPinyinCount(p.pinyinCount);
				c.setNumName(StringUtil.str2NumberStrForT9(p.pinyin));
				c.setSimplePinyin(p.simplePinyin);
				c.setSimpleNumName(StringUtil.str2NumberStrForT9(p.simplePinyin));
				
				c.setPinyin2(p.pinyin2);
				c.setPinyinCount2(p.pinyinCount2);
				c.setNumName2(StringUtil.str2NumberStrForT9(p.pinyin2));
				c.setSimplePinyin2(p.simplePinyin2);
				c.setSimpleNumName2(StringUtil.str2NumberStrForT9(p.simplePinyin2));
			}
		}
	}

	/**
	 * 将号码添加到合并后的联系人
	 * @param con
	 * @param phoneNum
	 */
	private void addContactsWithMerge(LocalContacts con, String phoneNum) {
		// A blank number is ignored. Numbers are appended in row order without a duplicate check,
		// and the first one becomes mobileNumber. allNumberStr is the comma-joined list, e.g.
		// "5550100,5550199".
		if (con != null) {
			if(StringUtil.isBlank(phoneNum)){
				return;
			}
			phoneNum = formatNumber(phoneNum) ;
			List<String> nums = con.getNumbers();
			if(nums == null){
				nums = new ArrayList<>();
			}
			nums.add(phoneNum);
			con.setNumbers(nums);
			
			if(StringUtil.isBlank(con.getMobileNumber())){
				con.setMobileNumber(phoneNum);
			}
			
			String allNumberStr = con.getAllNumberStr();
            if (StringUtil.isBlank(allNumberStr)) {
            	con.setAllNumberStr(phoneNum);
            }else{
                StringBuilder sb = new StringBuilder(allNumberStr);
                sb.append(",").append(phoneNum);
                con.setAllNumberStr(sb.toString());
            }
			
		}
	}
	
	private void addContacts(List<LocalContacts> contactses, LocalContacts con,
			int rid, String phoneNum) {
		try {
			phoneNum = formatNumber(phoneNum) ;
			// Each entry is a clone of the template with id rid_number, e.g. rid 42 and "555 0100"
			// give "42_5550100". Unlike the merge path, a blank number still produces an entry
			// with an empty number.
			LocalContacts c = (LocalContacts) con.clone();
			c.setId(rid + "_" + phoneNum);
			c.setMobileNumber(phoneNum);
			c.setSelectType(1);
			contactses.add(c);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing thumbnail or full URI is copied from the other. When both are blank, an avatar is
	 * generated from the name, or from a fixed string resource if the name is blank, and used for
	 * both. The return is the generated URI, or the full URI as read, which is blank when only a
	 * thumbnail existed.
	 */
	public static String setContactsPhoto(LocalContacts con){
		String name = con.getName();
		if(StringUtil.isBlank(name)){
			name = BaseApp.getContext().getString(R.string.contacts_name_by_photo_when_no_name);
		}
		

		String photoThumbUri = con.getPhotoThumbUri();
		String photoUri = con.getPhotoUrl();
		
		if(StringUtil.isNotBlank(photoThumbUri) && StringUtil.isBlank(photoUri)){
			con.setPhotoUrl(photoThumbUri);
		}else if(StringUtil.isNotBlank(photoUri) && StringUtil.isBlank(photoThumbUri)){
			con.setPhotoThumbUri(photoUri);
		}else if(StringUtil.isBlank(photoThumbUri) && StringUtil.isBlank(photoUri)){
			photoUri = createPhotoThumbNail(name);
			con.setPhotoThumbUri(photoUri);
			con.setPhotoUrl(photoUri);
		}
		
		return photoUri;
	}

	private String formatNumber(String phoneNum) {
		if(phoneNum == null){
			return "";
		}
		// Strips whitespace, '*', ',' and '-', e.g. "+1 555-0100" becomes "+15550100". Null
		// becomes an empty string.
		phoneNum = phoneNum.replaceAll("[\\s*,-]", "");
		return phoneNum;
	}
}
