package com.amazon.device.ims;

parcelable ImsAppId;
