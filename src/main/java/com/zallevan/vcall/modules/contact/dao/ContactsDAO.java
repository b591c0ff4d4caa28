/*
 * Reads and writes the local contacts and favorites tables through static helpers inherited from
 * BaseDAO, using xUtils Selector and WhereBuilder queries. Contact rows form a tree through pId,
 * with type 0 for departments and type 1 for people. A row is soft-deleted by setting isDelete to
 * 1, so some lookups filter on that flag and others return deleted rows too. Database errors are
 * caught and logged inside each method, so callers only see a null, an empty list or zero, never
 * an exception.
 */
package com.zallevan.vcall.modules.contact.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.FavoriteDTO;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsDAO extends BaseDAO {

	/**
	 * 保存 通讯录
	 *
	 */
	public static void saveContacts(List<MyContacts> companyContacts) {
		LogUtil.print("database", "通讯录写入本地数据库");
		try {
			saveAll(companyContacts);
		} catch (Exception e) {
			LogUtil.print("database", "保存通讯录出错：" + e.getMessage());
			e.printStackTrace();
		}
		LogUtil.print("database", "通讯录写入本地数据库成功");
	}

	/**
	 * 清空通讯录
	 */
	public static void clearContacts() {
		try {
			deleteAll(MyContacts.class);
		} catch (DbException e) {
			LogUtil.print("database", "清空通讯录出错：" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取 所有人和部门
	 * 
	 * @return
	 */
	public static List<MyContacts> getAllContactsWithoutDelete() {
		// The starting empty list is only returned if findAll throws; otherwise findAll's result
		// replaces it, which is why null is checked below.
		List<MyContacts> contactses = new ArrayList<MyContacts>();
		try {
			// Rows with type "0" are returned whatever their isDelete flag; any other row is
			// returned only when isDelete is 0 and jobType is 1.
			contactses = findAll(Selector.from(MyContacts.class).where("type", "=", "0").or(WhereBuilder.b("isDelete", "=", "0").and("jobType", "=", "1")));
		} catch (DbException e) {
			LogUtil.print("获取完整通讯录出错：" + e.getMessage());
			e.printStackTrace();
		}
		if (contactses != null) {
			LogUtil.print("database", "查询完整通讯录成功："+contactses.size());
		} else {
			LogUtil.print("database", "未查找到任何通讯录数据");
		}
		return contactses;
	}


	/**
	 * 查询所有常用联系人
	 * 
	 * @return
	 */
	public static List<FavoriteDTO> queryAllFavorites() {
		List<FavoriteDTO> favorites = new ArrayList<FavoriteDTO>();
		try {
			favorites = findAll(Selector.from(FavoriteDTO.class));
		} catch (DbException e) {
			LogUtil.print("database", "查询常用联系人异常"+e.getMessage());
			e.printStackTrace();
		}
		return favorites;
	}

	/**
	 * 查询常用联系人
	 * 
	 * @param userId
	 * @return
	 */
	public static FavoriteDTO queryFavorite(String userId, boolean adType) {
		try {
			// The query has no ordering, so if several rows share userId and adType, which one
			// comes first is not defined here.
			List<FavoriteDTO> favoriteDTOs = findAll(Selector.from(FavoriteDTO.class).where("userId", "=", userId).and("adType", "=", adType));
			if (favoriteDTOs != null && favoriteDTOs.size() > 0) {
				return favoriteDTOs.get(0);
			}
		} catch (DbException e) {
			LogUtil.print("database", "查询常用联系人异常"+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据ids查询成员 列表
	 *
	 */
	public static List<MyContacts> getContactsByIds(String ids[]) {
		List<MyContacts> listData = new ArrayList<MyContacts>();
		// A null array gives null, not an empty list, while a failed query gives the empty list
		// created above.
		if (ids == null) {
			return null;
		}
		try {
			listData = findAll(Selector.from(MyContacts.class).where(WhereBuilder.b("id", "in", ids)));
		} catch (DbException e) {
			LogUtil.print("database", "查询多个联系人异常"+e.getMessage());
			e.printStackTrace();
		}
		return listData;
	}

	/**
	 * 查询管理员记录
	 * 
	 * @return
	 */
	public static MyContacts findAdmin() {
		MyContacts contacts = null;
		try {
			contacts = findFirst(Selector.from(MyContacts.class).where("admin", "=", "admin"));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "获取管理员异常"+e.getMessage());
		}
		return contacts;
	}

	/**
	 * 根据id获取用户
	 * 
	 * @return
	 */
	public static MyContacts getContactsById(String id) {
		MyContacts contacts = null;
		try {
			// Rows with isDelete 1 are excluded, so a soft-deleted contact is found only through
			// getContactsByIdWithDelete.
			contacts = findFirst(Selector.from(MyContacts.class).where("id", "=", id).and("isDelete", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "通过id查询用户失败："+id);
		}
		return contacts;
	}

	/**
	 * 根据id获取用户(包含已删除用户)
	 * 
	 * @return
	 */
	public static MyContacts getContactsByIdWithDelete(String id) {
		MyContacts contacts = null;
		try {
			contacts = findFirst(Selector.from(MyContacts.class).where("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database","通过id查询用户(含删除)失败："+id);
		}
		return contacts;
	}

	/**
	 * 根据父节点pId查询子用户
	 * 
	 * @param pId
	 * @return
	 */
	public static List<MyContacts> getChildListByPId(String pId) {
		List<MyContacts> contactses = new ArrayList<MyContacts>();
		try {
			// Returns direct children of both types, including soft-deleted rows, with no
			// ordering.
			contactses = findAll(Selector.from(MyContacts.class).where("pId", "=", pId));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "通过pId查询子用户失败："+pId);
		}
		return contactses;
	}

	/**
	 * 查询所有人员
	 * 
	 * @return
	 */
	public static List<MyContacts> getAllPersonals() {
		List<MyContacts> contactses = new ArrayList<MyContacts>();
		try {
			// No isDelete filter is applied, so soft-deleted people are included.
			contactses = findAll(Selector.from(MyContacts.class).where("type", "=", 1));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "查询所有人员失败");
		}
		return contactses;
	}

	/**
	 * 查询管理员
	 * 
	 * @return
	 */
	public static List<MyContacts> getAdmins() {
		List<MyContacts> contactses = new ArrayList<MyContacts>();
		try {
			contactses = findAll(Selector.from(MyContacts.class).where("admin", "=", "admin"));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "查询管理员失败");
		}
		return contactses;
	}

	/**
	 * 根据id查询子用户数量(含下层部门)
	 * 
	 */
	public static int getChildPersonalCount(String id) {
		int size = 0;
		// Only rows that are not deleted, have jobType 1 and have type 1 are counted. Exception
		// rather than DbException is caught, so a failure at size() also leaves the count at 0.
		try {
			// People whose pId is id, or a DN ending in "," and id (a department nested below it),
			// are counted; a pId that merely contains id, e.g. "OU=AB" for "OU=A", is not.
			List<MyContacts> contactses = findAll(Selector.from(MyContacts.class).where(
					WhereBuilder.b("isDelete", "=", "0").and("jobType","=","1").and("type", "=", 1)).and(
					WhereBuilder.b("pId", "=", id).or("pId", "like", "%," + id)));
			size = contactses.size();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.print("database", "查询子用户数量失败："+id);
		}
		return size;
	}

	/**
	 * 更新用户头像URL
	 * 
	 * @param contacts
	 */
	public static void updateUserPhotoUrl(MyContacts contacts) {
		try {
			// Only the photoUrl column of the row with the same id is written. A null contacts
			// throws inside the try and is only logged.
			update(contacts, WhereBuilder.b("id", "=", contacts.getId()), "photoUrl");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.print("database","更新用户头像数量失败：");
		}
	}

	/**
	 * 根据父节点pId查询子部门
	 * 
	 * @param pId
	 * @return
	 */
	public static List<MyContacts> getChildDepts(String pId) {
		List<MyContacts> contactses = new ArrayList<MyContacts>();
		try {
			// Only departments (type 0) under pId, sorted ascending by deptOrder because the
			// second argument asks for descending order when true.
			contactses = findAll(Selector.from(MyContacts.class).where("pId", "=", pId)
					.and("type", "=", 0).orderBy("deptOrder", false));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "通过pId查询子部门失败："+pId);
		}
		return contactses;
	}

	/**
	 * 查询所有部门
	 * 
	 * @return
	 */
	public static List<MyContacts> getAllDepartments() {
		List<MyContacts> contactses = new ArrayList<MyContacts>();
		try {
			contactses = findAll(Selector.from(MyContacts.class).where("type", "=", 0)
					.orderBy("deptOrder", false));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "查询所有部门失败");
		}
		return contactses;
	}

	/**
	 * 获取父部门对象
	 * 
	 * @param currentUser
	 * @return
	 */
	public static MyContacts getParentDeptContacts(MyContacts currentUser) {
		MyContacts contacts = null;
		try {
			if (currentUser == null)
				return null;
			// Looks up the row whose id equals the user's pId, with no isDelete filter, so a
			// soft-deleted parent is still returned.
			contacts = findFirst(Selector.from(MyContacts.class).where("id", "=", currentUser.getpId()));
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "查询父部门失败");
		}
		return contacts;
	}

	/**
	 * 添加或更新MyContacts对象
	 *
	 */
	public static void addOrUpdateContacts(MyContacts contacts) {
		if (null == contacts)
			return;
		MyContacts con;
		try {
			// Existence is checked with getContactsByIdWithDelete, so a soft-deleted row with the
			// same id is updated rather than saved again.
			con = getContactsByIdWithDelete(contacts.getId());
			if (con == null) {
				save(contacts);
			} else {
				// Each call costs one extra query to decide between insert and update.
				update(contacts, WhereBuilder.b("id", "=", contacts.getId()));
			}
		} catch (DbException e) {
			e.printStackTrace();
			LogUtil.print("database", "添加或更新失败");
		}
	}

	/**
	 * 更换本地管理员
	 * 
	 * @param adminId
	 */
	public static void setAdmin(String adminId) {
		try {
			// The old admins come from ContactsCache, not from the table, so only rows the cache
			// lists as admins are cleared.
			List<MyContacts> contacts = ContactsCache.getInstance().getAdmins();
			if (contacts != null) {
				for (MyContacts con : contacts) {
					con.setAdmin("");
					// Writes only the admin column, matching the row by the entity's id.
					update(con, "admin");
				}
			}
			// A bare object holding only the id is enough, because only the admin column is
			// written. Clearing runs first, so if adminId was already an admin it ends up set. If
			// a step fails, the updates before it are kept.
			MyContacts newAdmin = new MyContacts();
			newAdmin.setId(adminId);
			newAdmin.setAdmin("admin");
			update(newAdmin, "admin");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.print("database", "修改本地管理员失败");
		}
	}

	public static void addFavorites(List<FavoriteDTO> favoriteDTOs) {
		try {
			// saveOrUpdateAll inserts new favorites and updates existing ones, so adding the same
			// favorite twice does not duplicate it.
			saveOrUpdateAll(favoriteDTOs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.print("database", "保存常用联系人失败");
		}
	}

	public static void removeFavorite(FavoriteDTO favoriteDTO) {
		try {
			// The row is matched through the entity passed in, so the DTO needs its identifying
			// fields set.
			delete(favoriteDTO);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.print("database", "保存常用联系人失败");
		}
	}

	/**
	 * 清除常用联系人
	 */
	public static void clearFavorites() {
		LogUtil.print("database", "清除常用联系人");
		try {
			deleteAll(FavoriteDTO.class);
		} catch (DbException e) {
			LogUtil.print("database", "清除常用联系人异常"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 删除联系人 (只删除标识，不删除实际数据)
	 * 
	 * 
	 */
	public static void deleteContacts(MyContacts contacts) {
		if (contacts == null || StringUtil.isBlank(contacts.getId()))
			return;
		try {
			// The caller's object is changed before the write. Even if the update fails, it keeps
			// isDelete set to 1 in memory.
			contacts.setIsDelete(1);
			// The whole entity is written back and the row stays in the table; getContactsById
			// skips it from now on, while getContactsByIdWithDelete and addOrUpdateContacts still
			// find it.
			update(contacts);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.print("database", "删除通讯录识别失败："+contacts.getId());
		}
	}

}
