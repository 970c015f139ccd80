/*
 * Lets a screen report the current user's role and refresh its views to match it.
 */
package com.gardevo.lngshop.biz;

import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;

public interface IRoleSensitive
{
    public ENUM_USER_GROUP getRole();

    public void updateByRole();
}
