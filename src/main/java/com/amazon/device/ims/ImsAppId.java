/*
 * Identifies a client application by four strings (application, package, process and configuration
 * names) and carries that identity across process boundaries, either as a Parcel or as a
 * semicolon-joined string that the String constructor parses back. Every constructor ends by
 * running validate(), which requires a non-null application name and non-empty package, process
 * and configuration names. equals and hashCode both use exactly these four fields.
 */
package com.amazon.device.ims;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.ParamCheck;

class ImsAppId implements ImsParcelable {
	/**
	 * Returned by getParcelUid and getParcelVersion so that ImsParcelables can write and read them
	 * in the header placed before the four fields.
	 */
	private static final long PARCEL_UID = 341287257888L;
	private static final int PARCEL_VERSION = 0x0;
	private final static String FIELD_SEPARATOR = ";";

	/**
	 * Android's Parcel.readParcelable looks up this static CREATOR to rebuild an instance through
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ImsAppId> CREATOR = new Parcelable.Creator<ImsAppId>() {
		@Override
		public ImsAppId[] newArray(int size) {
			return new ImsAppId[size];
		}

		@Override
		public ImsAppId createFromParcel(Parcel source) {
			ParamCheck.notNull(source);
			return new ImsAppId(source);
		}
	};
	private final String appName;
	private final String pkgName;
	private final String procName;
	private final String cfgName;

	/**
	 * ApplicationInfo.name can be null, and the four-string constructor turns that into an empty
	 * application name.
	 */
	ImsAppId(Context applicationContext, String cfgName) {
		this(applicationContext.getApplicationInfo().name, applicationContext.getApplicationInfo().packageName,
				applicationContext.getApplicationInfo().processName, cfgName);
	}

	ImsAppId(ImsAppId imsAppId) {
		this(imsAppId.appName, imsAppId.pkgName, imsAppId.procName, imsAppId.cfgName);
	}

	/**
	 * Parses the toString format, for example ";com.app;com.app;main" splits into an empty
	 * application name plus three names, giving four parts.
	 */
	ImsAppId(String fromString) {
		ParamCheck.notNull(fromString);
		String[] fields = fromString.split(FIELD_SEPARATOR);
		// A name that itself contains ';', or too few separators, gives a part count other than
		// four and is rejected here.
		if(fields.length != 4) {
			throw new IllegalArgumentException(String.format("Invalid application ID string (%s) specified.", fromString));
		}
		
		appName = fields[0];
		pkgName = fields[1];
		procName = fields[2];
		cfgName = fields[3];

		validate();
	}
	
	ImsAppId(String appName, String packageName, String processName, String configName) {
		// Only the application name may be empty, so null is normalised to "" before validate()
		// checks it.
		this.appName = appName == null ? "" : appName;
		this.pkgName = packageName;
		this.procName = processName;
		this.cfgName = configName;

		validate();
	}

	String getPkgName() {
		return pkgName;
	}
	
	private void validate() {
		ParamCheck.notNull(appName);
		ParamCheck.notEmpty(pkgName);
		ParamCheck.notEmpty(procName);
		ParamCheck.notEmpty(cfgName);
	}
	
	/**
	 * Reads the header first and then the strings in the same order writeToParcel writes them;
	 * reordering either side misassigns the fields.
	 */
	private ImsAppId(Parcel source) {
		readParcelHeader(source);
		
		appName = source.readString();
		pkgName = source.readString();
		procName = source.readString();
		cfgName = source.readString();

		validate();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParamCheck.notNull(dest);
		writeParcelHeader(dest);
		
		// Note: the order of parameter serialization matters
		dest.writeString(appName);
		dest.writeString(pkgName);
		dest.writeString(procName);
		dest.writeString(cfgName);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same four fields that equals compares, so equal identities hash equally.
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result + ((pkgName == null) ? 0 : pkgName.hashCode());
		result = prime * result + ((procName == null) ? 0 : procName.hashCode());
		result = prime * result + ((cfgName == null) ? 0 : cfgName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The flag starts true and each mismatching field clears it, so every one of the four
		// names must match.
		boolean result = true;

		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			ImsAppId other = (ImsAppId) obj;
			if (appName == null) {
				if (other.appName != null) {
					result = false;
				}
			} else if (!appName.equals(other.appName)) {
				result = false;
			}
			if (pkgName == null) {
				if (other.pkgName != null) {
					result = false;
				}
			} else if (!pkgName.equals(other.pkgName)) {
				result = false;
			}
			if (procName == null) {
				if (other.procName != null) {
					result = false;
				}
			} else if (!procName.equals(other.procName)) {
				result = false;
			}
			if (cfgName == null) {
				if (other.cfgName != null) {
					result = false;
				}
			} else if (!cfgName.equals(other.cfgName)) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public String toString() {
		// This exact semicolon-joined form is what the String constructor accepts.
		return appName + FIELD_SEPARATOR 
				+ pkgName + FIELD_SEPARATOR 
				+ procName + FIELD_SEPARATOR 
				+ cfgName;
	}
	
	@Override
	public long getParcelUid() {
		return PARCEL_UID;
	}

	@Override
	public int getParcelVersion() {
		return PARCEL_VERSION;
	}

	@Override
	public void readParcelHeader(Parcel source) {
		ImsParcelables.readParcelHeader(source, this);
	}

	@Override
	public void writeParcelHeader(Parcel dest) {
		ImsParcelables.writeParcelHeader(dest, this);
	}
}
