// Stand-in for QQ's share SDK (UiError), which no registry here serves.
package com.tencent.tauth;

public class UiError {
}
