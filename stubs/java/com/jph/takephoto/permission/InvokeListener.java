/*
 * A replacement for TakePhoto's InvokeListener: asked before each TakePhoto call; WAIT holds the
 * call back.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
