/*
 * Turns numeric role IDs into Chinese display labels and finds the lowest-numbered role in a list.
 * The list overload of getRealRoleName and checkGroup both go through minRole, so a user's
 * smallest role ID alone decides both the label and the group check.
 */
package com.welneria.utils;

import com.welneria.app.bean.Role;
import com.welneria.app.bean.User;

import java.util.List;

public class RoleUtils 
{
	/**
	 * Only IDs 3, 5, 6, 7 and 10 get a label; any other ID, including zero and negatives, returns
	 * the empty string. For example, 4 gives "".
	 */
	public static String getRealRoleName(int roleId){
        String roleName = "";
        if(roleId > 0)
        {
        	switch (roleId) {
            case 3://园长
                roleName = "认证园长";
                break;
            case 5:
            case 6:
                roleName = "认证老师";
                break;
            case 7:
                roleName = "认证学生";
                break;
            case 10://亲属
                roleName = "认证家属";
                break;
            }
        }
        return roleName;
    }
	
	/**
	 * Labels by the smallest role ID that minRole finds, with its own mapping: 3, 5, 6 and 12
	 * share one label. A null or empty list returns "", and any other ID falls to the default
	 * label.
	 */
	public static String getRealRoleName(List<Role> mRoleList){
        String roleName = "";
        if(mRoleList != null && mRoleList.size() > 0)
        {
            Role mRole = minRole(mRoleList);
            switch (mRole.getRoleID()) {
            case 3:
                roleName = "认证教师";
                break;
            case 5:
            case 6:
                roleName = "认证教师";
                break;
            case 7:
                roleName = "认证亲属";
                break;
            case 12:
                roleName = "认证教师";
                break;
            case 10://亲属
                roleName = "认证家属";
                break;
            default:
                roleName = "未认证用户";
                break;
            }
        }
        return roleName;
    }
	
	/**
	 * 判断用户的最小角色ID是否不超过6
	 * @param mUser
	 * @return  boolean
	 */
	public static boolean checkGroup(User mUser)
	{
		if(mUser != null)
		{
			// minRole returns null for a null or empty role list, so such a user gets false. For
			// example, roles {7, 5} give a minimum of 5, and 5 <= 6 returns true.
			Role mRole = minRole(mUser.getRoles()); 
			if(mRole != null && mRole.getRoleID() <= 6)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear scan seeded with the first element. The strict < keeps the earliest of several roles
	 * with equal IDs, and a null or empty list returns null.
	 */
	public static Role minRole(List<Role> mRoleList)
    {
        Role minRole = null;
        if(mRoleList != null && mRoleList.size() > 0)
        {
            minRole = mRoleList.get(0);
            for(Role r : mRoleList)
            {
                if(r.getRoleID() < minRole.getRoleID())
                {
                    minRole = r;
                }
            }
            return minRole;
        }
        return minRole;
    }
}
