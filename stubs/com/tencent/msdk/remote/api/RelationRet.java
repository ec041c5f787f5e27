// Stand-in for the MSDK sign-in SDK, which no registry serves: the answer to a profile or friends query.
package com.tencent.msdk.remote.api;

import java.util.ArrayList;
import java.util.List;

public class RelationRet {
    public int flag;
    public String desc = "";
    public List<PersonInfo> persons = new ArrayList<>();
}
