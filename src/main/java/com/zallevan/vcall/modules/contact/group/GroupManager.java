/*
 * Keeps the local store of contact groups in step with GroupInfo data and builds each group's
 * avatar. Group records go to GroupDAO as GroupDTO objects, and single-group creates, edits and
 * removals then tell ContactDataUpdate watchers to refresh. Avatar creation is a chain over shared
 * fields. createPhoto resets them, then loadContactsPhoto and loadNextPhoto walk the members one
 * at a time, either at once from cache or through an async bitmap callback. loadPhotoFinish merges
 * up to four bitmaps into a PNG named after the DTO's modify time.
 */
package com.zallevan.vcall.modules.contact.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.dto.GroupDTO;
import com.zallevan.vcall.modules.contact.group.dto.GroupInfo;
import com.zallevan.vcall.modules.contact.group.dto.GroupMember;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群组管理类
 */
public class GroupManager {

	private Context mContext;

	/**
	 * These fields hold the avatar composition in progress, and createPhoto resets all of them. A
	 * new call before the previous run's onDone replaces that run's members, target DTO and
	 * callback, so callers should wait for onDone before starting another.
	 */
	private GroupDTO createPhotoDto = null;
	private List<MyContacts> mebersList = null;
	private List<Bitmap> memberPhotos = null;
	private int memberPosition = 0;
	private Runnable photoDone = null;

	private GroupManager(Context context) {
		mContext = context;
	}

	/**
	 * Scans every stored group, treating a null id as blank. Group ids are the DTO ids turned into
	 * strings, so "7" matches a DTO with id 7. Returns null when nothing matches or the store
	 * gives no list.
	 */
	public static GroupContacts getGroupById(String id){
		List<GroupContacts> groups = getAllGroups();
		if (groups != null) {
			for (GroupContacts group : groups) {
				if (group == null) {
					continue;
				}
				if (StringUtil.null2blank(id).equals(group.getId())) {
					return group;
				}
			}
		}
		return null;
	}

	/**
	 * Holder idiom: the single instance is built with the application context on the first call to
	 * getInstance.
	 */
	private static class GroupManagerHolder {
		public static final GroupManager GROUP_MANAGER = new GroupManager(
				BaseApp.getContext());
	}

	public static GroupManager getInstance() {
		return GroupManagerHolder.GROUP_MANAGER;
	}

	public void crateGroup(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}
		GroupDTO dto = new GroupDTO();
		dto.setName(groupInfo.getGroupName());
		dto.setIds(groupInfo.getMemberStr());
		dto.setPhotoUri(groupInfo.getIcon());
		dto.setId(groupInfo.getId());
		GroupDAO.createGroup(dto);
		// 通知数据更新
		ContactDataUpdate.getInstance().notifyWatchersGroups();
	}

	/**
	 * Converts GroupInfo entries the same way as crateGroup and saves them in one DAO call; unlike
	 * the single-group methods it sends no watcher notification.
	 */
	public static void saveOrUpdateAll(List<GroupInfo> groupInfos) {
		if (groupInfos == null) {
			return;
		}
		List<GroupDTO> dtos = new ArrayList<>(groupInfos.size());
		for (GroupInfo groupInfo : groupInfos) {
			if (groupInfo == null) {
				return;
			}

			GroupDTO dto = new GroupDTO();
			dto.setName(groupInfo.getGroupName());
			dto.setIds(groupInfo.getMemberStr());
			dto.setPhotoUri(groupInfo.getIcon());
			dto.setId(groupInfo.getId());
			dtos.add(dto);
		}
		GroupDAO.saveOrUpdateGroups(dtos);
	}

	public void modifyGroup(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}
		GroupDTO dto = new GroupDTO();
		dto.setName(groupInfo.getGroupName());
		dto.setIds(groupInfo.getMemberStr());
		dto.setPhotoUri(groupInfo.getIcon());
		dto.setId(groupInfo.getId());
		GroupDAO.updateGroup(dto);
		// 通知数据更新
		ContactDataUpdate.getInstance().notifyWatchersGroups();
	}

	/**
	 * The avatar file is deleted before the row because its file name comes from the DTO's modify
	 * time.
	 */
	public static void removeGroup(GroupContacts mGroupContacts) {
		if (mGroupContacts == null) {
			return;
		}

		GroupDTO dto = mGroupContacts.getGroupDTO();
		if (dto == null) {
			return;
		}
		// 删除头像文件
		removeFormerPhoto(dto);
		// 从地址本数据库删除
		GroupDAO.deleteGroup(dto);
		// 通知数据更新
		ContactDataUpdate.getInstance().notifyWatchersGroups();

	}

	/**
	 * The default name is numbered one past the stored group count: with 3 groups the format gets
	 * 4, and with no list it gets 1.
	 */
	public static String createName() {
		List<GroupDTO> groups = GroupDAO.getAllGroups();
		return BaseApp.getContext().getString(R.string.group_default_name,
				groups == null? 1 : groups.size() + 1);
	}

	/**
	 * Wraps each DTO in a GroupContacts whose id is the DTO id as a string and whose thumbnail is
	 * the stored photo URI; returns null when the DAO returns null.
	 */
	public static List<GroupContacts> getAllGroups() {
		List<GroupDTO> groups = GroupDAO.getAllGroups();
		if (groups == null) {
			return null;
		}

		List<GroupContacts> groupList = new ArrayList<>(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			GroupContacts group = new GroupContacts();
			group.setId(groups.get(i).getId() + "");
			group.setGroupDTO(groups.get(i));
			group.setPhotoThumbUri(groups.get(i).getPhotoUri());
			groupList.add(group);
		}
		return groupList;
	}

	/**
	 * 创建群组头像
	 */
	private void createGroupPhoto(GroupDTO dto) {
		// Nothing is composed when the member list can't be read.
		List<MyContacts> members = getMembers(dto);
		if (members == null) {
			return;
		}

		// 删除旧头像
		removeFormerPhoto(dto);
		// The old file was removed under the old modify time; setting a new time here gives the
		// new PNG a fresh name, e.g. 1000.png is deleted and the new file takes the current time.
		long timeStamp = System.currentTimeMillis();
		dto.setModifyTime(timeStamp);
		// 组合头像
		createPhoto(dto,members, null);
	}

	/**
	 * 创建群组头像. onDone (may be null) runs once the photo is composed: at once when the
	 * members' photos are cached, else after they have loaded.
	 */
	public void createPhoto(GroupDTO groupDTO, List<MyContacts> members, Runnable onDone) {
		LogUtil.print("准备开始创建群组图片");
		createPhotoDto = groupDTO;
		photoDone = onDone;
		memberPosition = 0;
		mebersList = members;
		// Capacity is only a hint; the four-photo limit is enforced in loadNextPhoto.
		memberPhotos = new ArrayList<>(Math.min(members.size(), 4));// 最多取成员里的4个头像
		loadContactsPhoto();
	}

	private void loadContactsPhoto() {
		// Ends the chain when there are no members or every member has been visited, e.g. a
		// two-member group finishes after positions 0 and 1.
		if (mebersList == null || mebersList.size() == 0 || memberPosition >= mebersList.size()) {
			loadPhotoFinish();
		} else {
			MyContacts contacts = mebersList.get(memberPosition);
			if (contacts == null) {
				// A null contact still takes a slot, so the slot count matches the members
				// visited.
				memberPhotos.add(null);
				loadNextPhoto();
			} else {
				String photoUrl;
				if (contacts.isAdType()) {
					photoUrl = contacts.getPhotoUrl();
				} else {
					// Non-ad contacts are read as LocalContacts for their thumbnail URI; other
					// MyContacts types fall back to the generic photo URL.
					try {
						photoUrl = ((LocalContacts)contacts).getPhotoThumbUri();
					} catch (ClassCastException e) {
						photoUrl = contacts.getPhotoUrl();
					}
				}
				LogUtil.print("读取联系人图片："+contacts.getId()+"///"+photoUrl);

				Bitmap bitmap = BitmapUtil.getBitmapFromCache(BitmapUtil.checkUrlFormat(photoUrl));
				if (bitmap == null) {
					// The throwaway ImageView only drives the async load. The callback resumes the
					// chain, adding the bitmap on success or a null slot on failure, so the chain
					// continues either way.
					BitmapUtil.getBitmapUtils().display(new ImageView(BaseApp.getContext()), BitmapUtil.checkUrlFormat(photoUrl),
							new BitmapLoadCallBack<ImageView>(){

								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									memberPhotos.add(bitmap);
									loadNextPhoto();
								}

								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
									memberPhotos.add(null);
									loadNextPhoto();
								}
							});
				} else {
					memberPhotos.add(bitmap);
					loadNextPhoto();
				}
			}
		}
	}

	private void loadNextPhoto(){
		// Stops after the fourth slot: positions 0 to 3 each add one photo, and the call made at
		// position 3 finishes with four.
		if (memberPosition >= 3) {
			loadPhotoFinish();
			return;
		}
		memberPosition++;
		LogUtil.print("读取下个联系人的头像：" + memberPosition);
		loadContactsPhoto();
	}

	private void loadPhotoFinish() {
		LogUtil.print("联系人头像加载完成，准备合成头像，头像数量："+memberPhotos.size());
		Bitmap photo = null;
		// The slot count picks the layout, and null slots from missing or failed photos are passed
		// on to ImageUtil as they are.
		switch (memberPhotos.size()) {
			case 0:
				break;
			case 1:
				photo = ImageUtil.getGroupPhoto(memberPhotos.get(0));
				break;
			case 2:
				photo = ImageUtil.getGroupPhoto(memberPhotos.get(0),
						memberPhotos.get(1));
				break;
			case 3:
				photo = ImageUtil.getGroupPhoto(memberPhotos.get(0),
						memberPhotos.get(1), memberPhotos.get(2));
				break;
			default:
				photo = ImageUtil.getGroupPhoto(memberPhotos.get(0),
						memberPhotos.get(1), memberPhotos.get(2),
						memberPhotos.get(3));
				break;
		}

		// The PNG is written to groupPhoto/<modifyTime>.png in the cache folder, and its file URI
		// becomes the DTO's photo URI; the DTO itself is not saved to the DAO here.
		if (photo != null) {
			String path = FileUtil.getCacheFilePath() + File.separator
					+ "groupPhoto";
			File photoName = new File(path, createPhotoDto.getModifyTime()
					+ ".png");
			FileUtil.saveBitmapToPng(photo, photoName);
			Uri photoUri = Uri.fromFile(photoName);
			if (photoUri != null) {
				createPhotoDto.setPhotoUri(photoUri.toString());
			}
		}
		// onDone runs even when no photo was made.
		if (photoDone != null) {
			photoDone.run();
		}
	}

	/**
	 * 删除旧图片
	 */
	private static void removeFormerPhoto(GroupDTO dto) {
		LogUtil.print("删除旧的群组图片");
		try {
			String path = FileUtil.getCacheFilePath() + File.separator
					+ "groupPhoto";
			// This uses the same name rule as loadPhotoFinish, so it removes the file made for the
			// DTO's current modify time; any exception is only printed.
			File oldPhoto = new File(path, dto.getModifyTime() + ".png");
			oldPhoto.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群组成员
	 */
	public static List<MyContacts> getMembers(GroupDTO dto) {
		// ids holds a JSON array of GroupMember. Members absent from ContactsListCache are
		// dropped, and any parse or lookup exception gives null.
		String ids = dto.getIds();
		try {
			List<GroupMember> members = JSONUtils.fromJsonArray(ids,
					GroupMember.class);
			if (members == null) {
				return null;
			}

			List<MyContacts> contacts = new ArrayList<>(members.size());
			for (GroupMember member : members) {
				MyContacts contact = ContactDataUpdate.ContactsListCache
						.findContacts(member.getMember());
				if (contact != null) {
					contacts.add(contact);
				}
			}
			return contacts;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Empties the group store through the DAO without notifying watchers.
	 */
	public void clearGroup() {
		GroupDAO.clearGroup();
	}

}
