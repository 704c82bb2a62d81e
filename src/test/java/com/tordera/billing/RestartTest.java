/*
 * Checks the default uncaught-exception handler that BillingSoftware installs. On a crash it is
 * expected to log the throwable under the crash tag, schedule an RTC alarm whose PendingIntent
 * opens MainActivity, and call System.exit(0). A second crash in a re-created application within a
 * minute does none of this, and the first handler acts again after 61 s. Calling System.exit would
 * end the JVM, so the custom runner instruments BillingSoftware$MyExceptionHandler and adds an
 * interceptor that turns each System.exit call into a SecurityException carrying the status.
 */
package com.tordera.billing;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** BillingSoftware's handler for uncaught exceptions: report, then reopen MainActivity by alarm. */
@RunWith(RestartTest.ExitTrappingRunner.class)
public class RestartTest {

    @Test
    public void crashIsReportedAndMainActivityReopensAtMostOncePerMinute() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        RuntimeException crash = new RuntimeException("boom");

        // The interceptor's message includes the status, so this message proves that exit ran with
        // status 0 after the rest of the handler.
        assertEquals("System.exit(0)", assertThrows(SecurityException.class,
                () -> handler.uncaughtException(Thread.currentThread(), crash)).getMessage());
        // The check is by identity: the logged throwable must be the very crash object.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.throwable == crash));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A second crash within the minute is left alone: no new alarm, no exit, also in the relaunched process.
        Field millis = BillingSoftware.class.getDeclaredField("currentMillis");
        millis.setAccessible(true);
        millis.setLong(RuntimeEnvironment.getApplication(), 0);
        RuntimeEnvironment.getApplication().onCreate();
        // The handler installed by that onCreate is expected neither to exit (nothing is thrown)
        // nor to schedule an alarm.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertNull(alarms.getNextScheduledAlarm());

        // After the clock moves on by 61 s, more than a minute, the first handler must exit and
        // schedule the restart again.
        ShadowLooper.idleMainLooper(61, SECONDS);
        assertThrows(SecurityException.class, () -> handler.uncaughtException(Thread.currentThread(), crash));
        assertEquals(MainActivity.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    /**
     * Runs the handler's class instrumented, with its call to System.exit, which would end the test
     * JVM, replaced by throwing a SecurityException (a JDK type, the same in and out of the
     * sandbox), so that the handler runs to its end and the test goes on.
     */
    public static class ExitTrappingRunner extends RobolectricTestRunner {
        public ExitTrappingRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Keeps the default interceptors and adds the exit interceptor to them.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Only instrumented classes have their calls routed to interceptors, so the nested
            // handler class is added to the instrumented set here.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(BillingSoftware.class.getName() + "$MyExceptionHandler")
                    .build();
        }
    }

    /** Made again by reflection inside the sandbox, so public with a no-argument constructor. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // Matches calls to java.lang.System.exit made from instrumented code.
            super(new MethodRef("java.lang.System", "exit"));
        }

        public static void exit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                // params[0] is the int status, boxed.
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // Looks up exit above with the call site's own type, (int)void, so the redirected call
            // binds to it.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }
}
