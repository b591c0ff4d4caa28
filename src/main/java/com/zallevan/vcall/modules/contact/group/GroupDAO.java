/*
 * Static wrappers over the BaseDAO persistence calls for GroupDTO rows, each logging under the
 * "database" tag before and after the call. A DbException is caught, logged and its stack trace
 * printed, so callers get no failure signal except from getAllGroups, which returns null.
 */
package com.zallevan.vcall.modules.contact.group;

import com.lidroid.xutils.exception.DbException;
import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.modules.contact.group.dto.GroupDTO;
import com.zallevan.vcall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupDAO extends BaseDAO {

    public static void createGroup(GroupDTO groupDTO) {
        LogUtil.print("database", "群组写入本地数据库");
        try {
            save(groupDTO);
            LogUtil.print("database", "群组写入成功");
        } catch (DbException e) {
            LogUtil.print("database", "群组写入失败");
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates every DTO of the list in one call; whether the batch succeeded shows only
     * in the log.
     */
    public static void saveOrUpdateGroups(List<GroupDTO> groups) {
        LogUtil.print("database", "群组批量更新本地数据库");
        try {
            saveOrUpdateAll(groups);
            LogUtil.print("database", "群组批量更新成功");
        } catch (DbException e) {
            LogUtil.print("database", "群组批量更新失败");
            e.printStackTrace();
        }
    }

    public static void updateGroup(GroupDTO groupDTO) {
        LogUtil.print("database", "群组修改写入本地数据库");
        try {
            update(groupDTO);
            LogUtil.print("database", "群组修改成功");
        } catch (DbException e) {
            LogUtil.print("database", "群组修改失败");
            e.printStackTrace();
        }
    }

    public static void deleteGroup(GroupDTO groupDTO) {
        LogUtil.print("database", "群组删除本地数据库");
        try {
            delete(groupDTO);
            LogUtil.print("database", "群组删除成功");
        } catch (DbException e) {
            LogUtil.print("database", "群组删除失败");
            e.printStackTrace();
        }
    }

    /**
     * Starts with an empty list that findAll's result replaces; on a DbException it returns null
     * rather than that empty list, so callers must check for null.
     */
    public static List<GroupDTO> getAllGroups() {
        LogUtil.print("database", "查找所有群组");
        List<GroupDTO> groups = new ArrayList<>();
        try {
            groups = findAll(GroupDTO.class);
            LogUtil.print("database", "查找所有群组成功");
        } catch (DbException e) {
            LogUtil.print("database", "查找所有群组失败");
            e.printStackTrace();
            groups = null;
        }
        return groups;
    }

    /**
     * Removes every GroupDTO row through deleteAll; a failure is swallowed like in the other
     * methods.
     */
    public static void clearGroup() {
        LogUtil.print("database", "清空所有群组");
        try {
            deleteAll(GroupDTO.class);
            LogUtil.print("database", "清空所有群组成功");
        } catch (DbException e) {
            LogUtil.print("database", "清空有群组失败");
            e.printStackTrace();
        }
    }
}
