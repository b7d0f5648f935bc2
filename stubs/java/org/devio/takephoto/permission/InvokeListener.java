// Stand-in for TakePhoto (org.devio.takephoto.permission.InvokeListener): asked before a TakePhoto call whether its permissions are there.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
