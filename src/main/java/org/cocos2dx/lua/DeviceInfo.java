package org.cocos2dx.lua;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * A lazily created, process-wide instance. setContext must be called before the telephony and
 * connectivity getters, which dereference the stored context.
 */
public class DeviceInfo
{
  private Context m_context = null;
  private static DeviceInfo m_DeviceInfo = null;
  
  private DeviceInfo() {}
  
  public static DeviceInfo getInstance()
  {
    if (m_DeviceInfo == null) {
      m_DeviceInfo = new DeviceInfo();
    }
    return m_DeviceInfo;
  }
  
  public void setContext(Context context)
  {
    this.m_context = context;
  }
  
  public String getDeviceID()
  {
    TelephonyManager telephonyManager = (TelephonyManager)this.m_context.getSystemService("phone");
    String str = telephonyManager.getDeviceId();
    // Never returns null; a missing device ID becomes an empty string.
    if (str == null) {
      str = "";
    }
    return str;
  }
  
  public String getDeviceName()
  {
    return Build.MODEL;
  }
  
  public String getCarrierName()
  {
    TelephonyManager telephonyManager = (TelephonyManager)this.m_context.getSystemService("phone");
    // Known IMSI prefixes map to a carrier name, and any other IMSI is returned unchanged.
    String str = telephonyManager.getSubscriberId();
    if (str == null) {
      str = "No_Sim_Card";
    } else if ((str.startsWith("46000")) || (str.startsWith("46002")) || (str.startsWith("46007"))) {
      str = "中国移动";
    } else if ((str.startsWith("46001")) || (str.startsWith("46006"))) {
      str = "中国联通";
    } else if ((str.startsWith("46003")) || (str.startsWith("46005"))) {
      str = "中国电信";
    }
    return str;
  }
  
  public String getNetType()
  {
    // "no" remains when there is no active network or it is unavailable.
    String str = "no";
    ConnectivityManager connectivityManager = (ConnectivityManager)this.m_context.getSystemService("connectivity");
    NetworkInfo localNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
      // In ConnectivityManager, type 1 is Wi-Fi and 0 is mobile. Subtypes are TelephonyManager
      // network types, with 13 being LTE. Unlisted values report "unknown".
      if (localNetworkInfo.getType() == 1)
      {
        str = "WIFI";
      }
      else if (localNetworkInfo.getType() == 0)
      {
        int i = localNetworkInfo.getSubtype();
        switch (i)
        {
        case 0: 
        default: 
          str = "unknown";
          break;
        case 1: 
        case 2: 
        case 4: 
        case 7: 
        case 11: 
          str = "2G";
          break;
        case 3: 
        case 5: 
        case 6: 
        case 8: 
        case 9: 
        case 10: 
        case 12: 
        case 14: 
        case 15: 
          str = "3G";
          break;
        case 13: 
          str = "4G";
        }
      }
      else
      {
        str = "unknown";
      }
    }
    return str;
  }
}
