/*
 * Declares how the application reloads and exposes its AppData.
 */
package com.dalnovel.lanthierCore;

import com.dalnovel.lanthierCore.models.AppData;

public interface ILanthierApplication {

    void refreshAppData();

    AppData getAppData();

}
