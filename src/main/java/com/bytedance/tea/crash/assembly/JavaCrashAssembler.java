/*
 * Assembles Java crash events. After the base assembly it adds the fixed params app_count = 1 and
 * magic_tag, then the default params. It then sets a header built from the context, the common and
 * app header info and the process name. Finally it passes the event, the header and the JAVA type
 * to the event filler.
 */
package com.bytedance.tea.crash.assembly;

import android.content.Context;

import com.bytedance.tea.crash.CommonInfo;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.CrashUtils.CrashEventFiller;
import com.bytedance.tea.crash.model.CrashEvent;
import com.bytedance.tea.crash.model.CrashHeader;

class JavaCrashAssembler extends BaseCrashAssembler {

    JavaCrashAssembler(Context context,
                       CrashInfoProvider infoProvider,
                       CrashFileStore fileStore) {
        super(CrashType.JAVA, context, infoProvider, fileStore);
    }

    @Override
    public CrashEvent assemble(CrashEvent event) {
        event = super.assemble(event);

        event.addParam("app_count", 1);
        event.addParam("magic_tag", "ss_app_log");
        addDefaultParams(event);

        CrashHeader header = CrashHeader.create(context);
        header.add(CommonInfo.getInstance().getHeaderInfo());
        header.add(CommonInfo.getAppInfo().getHeaderInfo());
        header.setProcessName(getProcessName());
        event.setHeader(header);

        CrashEventFiller.fill(event, header, type);
        return event;
    }
}
