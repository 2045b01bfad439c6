/*
 * Maps integer group roles to labels. Roles 1 and 2 are manager roles with both a display name and
 * a key, role 0 has only a key, and every other value gives an empty string or false.
 */
package com.calvelin.xcamera.ui.workspace.manage;

public class GroupRoleUtils {
    public static String getRoleName(int role){
        if(role==1){
            return "主管理员";
        }else if(role == 2){
            return "管理员";
        }
        return "";
    }

    public static String getRoleKey(int role){
        if(role==0){
            return "member";

        }else if(role==1){
            return "chiefManager";

        }else if(role == 2){
            return "manager";

        }
        return "";
    }

    public static boolean isManagerRole(int role){
        if ( role == 1) return true;

        if (role == 2) return true;

        return false;
    }
}
