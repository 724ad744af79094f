// Stand-in: declares the framework parcelables the AIDL files use; the SDK's framework.aidl is not packaged here.
parcelable android.net.Uri;
parcelable android.os.ParcelFileDescriptor;
