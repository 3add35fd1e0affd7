/*
 * An up-navigation listener that always answers false; the callback given to the constructor is
 * neither stored nor called.
 */
package app.ui.common;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FalseProvider implements AppBarConfiguration.OnNavigateUpListener {
    public FalseProvider(Function0<Boolean> callback) {}

    @Override
    public final boolean onNavigateUp() {
        Boolean bool = Boolean.FALSE;
        Intrinsics.checkNotNullExpressionValue(bool, "invoke(...)");
        return bool.booleanValue();
    }
}
