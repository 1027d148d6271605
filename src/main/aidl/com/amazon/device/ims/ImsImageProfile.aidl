package com.amazon.device.ims;

parcelable ImsImageProfile;
