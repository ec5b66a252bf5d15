/*
 * Builds the event for an ANR crash. The base assembly runs first. A header is then built from the
 * context, the common and app header info and the process name, and set on the event. Only after
 * that does the event filler receive the event, the header and the ANR type.
 */
package com.bytedance.tea.crash.assembly;

import android.content.Context;

import com.bytedance.tea.crash.CommonInfo;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.CrashUtils.CrashEventFiller;
import com.bytedance.tea.crash.CrashUtils.ProcessInfo;
import com.bytedance.tea.crash.model.CrashEvent;
import com.bytedance.tea.crash.model.CrashHeader;

class AnrCrashAssembler extends BaseCrashAssembler {

    AnrCrashAssembler(Context context,
                      CrashInfoProvider infoProvider,
                      CrashFileStore fileStore) {
        super(CrashType.ANR, context, infoProvider, fileStore);
    }

    @Override
    public CrashEvent assemble(CrashEvent event) {
        event = super.assemble(event);

        CrashHeader header = CrashHeader.create(context);
        header.add(CommonInfo.getInstance().getHeaderInfo());
        header.add(CommonInfo.getAppInfo().getHeaderInfo());
        header.setProcessName(getProcessName());
        event.setHeader(header);

        // Read from the context directly, separately from the process name given to the header.
        event.addParam("process_name", ProcessInfo.getProcessName(context));


        CrashEventFiller.fill(event, header, type);
        return event;

    }
}
