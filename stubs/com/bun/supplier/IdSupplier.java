// Stand-in for the MIIT/MSA mdid SDK's IdSupplier (msa_mdid AAR), which no registry here serves:
// the device ids handed to IIdentifierListener.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getAAID();
}
