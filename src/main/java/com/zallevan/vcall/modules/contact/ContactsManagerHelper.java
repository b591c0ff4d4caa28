/*
 * Wraps the department and user management endpoints. Each method appends a fixed path to the
 * current server URL and posts the request object through ProtocolService.post. The reply goes to
 * the callback typed for that operation. getServerUrl is read on each call, so whatever it returns
 * at call time is used. No method returns a value; results arrive only through the callback.
 */
package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.dto.result.AddUserResult;
import com.zallevan.vcall.modules.contact.dto.result.DepartmentListResult;
import com.zallevan.vcall.modules.contact.dto.send.CreateNewDepartment;
import com.zallevan.vcall.modules.contact.dto.send.CreateNewUser;
import com.zallevan.vcall.modules.contact.dto.send.DeleteDepartment;
import com.zallevan.vcall.modules.contact.dto.send.GetDepartmentList;
import com.zallevan.vcall.modules.contact.dto.send.ModifyDepartment;
import com.zallevan.vcall.modules.contact.dto.send.SetDepartmentOrder;
import com.zallevan.vcall.service.ProtocolService;

public class ContactsManagerHelper {

    /**
     * Department lists come back as DepartmentListResult; the create, modify, delete and reorder
     * calls below report through BaseResultWithAuth.
     */
    public static void getChildDepartments(GetDepartmentList getDepartmentList, GotResultCallback<DepartmentListResult> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/getDeptList";
        ProtocolService.post(url, getDepartmentList, callback);
    }

    public static void createNewDepartments(CreateNewDepartment createNewDepartment, GotResultCallback<BaseResultWithAuth> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/saveDept";
        ProtocolService.post(url, createNewDepartment, callback);
    }

    public static void modifyDepartments(ModifyDepartment modifyDepartment, GotResultCallback<BaseResultWithAuth> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/updateDept";
        ProtocolService.post(url, modifyDepartment, callback);
    }

    public static void deleteDepartments(DeleteDepartment deleteDepartment, GotResultCallback<BaseResultWithAuth> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/deleteDept";
        ProtocolService.post(url, deleteDepartment, callback);
    }

    /**
     * Department order is sent as a SetDepartmentOrder to its own path, separate from updateDept.
     */
    public static void sortDepartments(SetDepartmentOrder setDepartmentOrder, GotResultCallback<BaseResultWithAuth> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/updateDeptOrder";
        ProtocolService.post(url, setDepartmentOrder, callback);
    }

    /**
     * Adding and editing users share the CreateNewUser request and the AddUserResult reply, and
     * differ only in path.
     */
    public static void addUser(CreateNewUser createNewUser, GotResultCallback<AddUserResult> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/saveUser";
        ProtocolService.post(url, createNewUser, callback);
    }

    public static void editUser(CreateNewUser createNewUser, GotResultCallback<AddUserResult> callback){
        String url = Parmater.getServerUrl() + "/helper/contacts/updateUser";
        ProtocolService.post(url, createNewUser, callback);
    }

}
