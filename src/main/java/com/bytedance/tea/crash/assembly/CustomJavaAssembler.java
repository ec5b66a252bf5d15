/*
 * Assembles custom Java crash events: after the base assembly it sets a header built from the
 * context, the common and app header info and the process name. Unlike the ANR and Java
 * assemblers, it adds no params and does not call the event filler.
 */
package com.bytedance.tea.crash.assembly;

import android.content.Context;

import com.bytedance.tea.crash.CommonInfo;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.model.CrashEvent;
import com.bytedance.tea.crash.model.CrashHeader;

@Deprecated
class CustomJavaAssembler extends BaseCrashAssembler {

    CustomJavaAssembler(Context context,
                        CrashInfoProvider infoProvider,
                        CrashFileStore fileStore) {
        super(CrashType.CUSTOM_JAVA, context, infoProvider, fileStore);
    }


    @Override
    public CrashEvent assemble(CrashEvent event) {
        event = super.assemble(event);

        CrashHeader header = CrashHeader.create(context);
        header.add(CommonInfo.getInstance().getHeaderInfo());
        header.add(CommonInfo.getAppInfo().getHeaderInfo());
        header.setProcessName(getProcessName());
        event.setHeader(header);

        return event;
    }
}
