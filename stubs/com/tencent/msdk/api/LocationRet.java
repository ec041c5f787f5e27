// Stand-in for the MSDK sign-in SDK, which no registry serves: a location result.
package com.tencent.msdk.api;

public class LocationRet {
}
