// Stand-in for Tinker's PatchResult (com.tencent.tinker:tinker-android-lib), which no registry here
// serves. The TinkerPatch stand-in applies no patch, so none is ever made.
package com.tencent.tinker.lib.service;

public class PatchResult {
}
