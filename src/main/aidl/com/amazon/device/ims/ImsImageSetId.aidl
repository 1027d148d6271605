package com.amazon.device.ims;

parcelable ImsImageSetId;
