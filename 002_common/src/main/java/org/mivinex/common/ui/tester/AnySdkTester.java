/*
 * Enables an action only when an AnySDK install path is configured and the selection is one .apk
 * file. The workbench passes the selection as the receiver. Property, args and expected value are
 * ignored, so every property name gets the same answer.
 */
package org.mivinex.common.ui.tester;

import java.util.List;

import org.mivinex.common.manager.PathManager;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;

public class AnySdkTester extends PropertyTester {

    @Override
    public boolean test(Object receiver, String property, Object[] args,
            Object expectedValue) {
        String anysdkPath = PathManager.instance.getAnySDKPath();
        // An empty configured path rules out every selection before the receiver is examined.
        if (anysdkPath.length() == 0) {
            return false;
        }
        if (receiver instanceof List){
            @SuppressWarnings("unchecked")
            List <Object>list = (List<Object>)receiver;
            if (list.size() == 0) {
                return false;
            } else {
                if (list.size() > 1) {
                    return false;
                } else {
                    // Exactly one workspace file must be selected; a file without an extension
                    // yields null, which fails the comparison below.
                    if (list.get(0) instanceof IFile) {
                        IFile f = (IFile)list.get(0);
                        String ext = f.getFileExtension();
                        if ("apk".equals(ext)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
