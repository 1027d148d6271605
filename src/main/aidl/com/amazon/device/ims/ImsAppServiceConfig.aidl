package com.amazon.device.ims;

parcelable ImsAppServiceConfig;
