/*
 * Reads an installed package's signing certificates and turns the first into an MD5 digest string;
 * each step returns null when the package name is empty, the package is not installed or no
 * signature is found.
 */
package com.norrenia.wscms.util.tplogin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.mm.algorithm.MD5;

public class SignatureCreator {
	    public static String getSignature(Context context, String packageName)
	    {
	        Signature sigs[] = getRawSignature(context, packageName);
	        if(sigs == null || sigs.length == 0)
	        {
	            return null;
	        }
	        // Only the first signature is hashed; any others are ignored.
	        Signature sign = sigs[0];
	        return MD5.getMessageDigest(sign.toByteArray());
	    }
	 
	    public static Signature[] getRawSignature(Context context, String packageName)
	    {
	        if(packageName == null || packageName.length() == 0)
	        {
	            return null;
	        }
	        PackageManager pkgMgr = context.getPackageManager();
	        PackageInfo info;
			try {
				// 64 is PackageManager.GET_SIGNATURES; without it the returned info carries no
				// signatures.
				info = pkgMgr.getPackageInfo(packageName, 64);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
	        if(info == null)
	        {
	            return null;
	        } else
	        {
	            return info.signatures;
	        }
	    }
	 
};
