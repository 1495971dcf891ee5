// Stand-in for the MIIT/MSA mdid SDK's IIdentifierListener (msa_mdid AAR), which no registry here
// serves: the answer to MdidSdkHelper.InitSdk.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
