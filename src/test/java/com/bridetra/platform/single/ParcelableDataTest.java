/*
 * Puts each Parcelable item and aidl class through an Intent that is marshalled into a Parcel and
 * read back, then compares every instance field by reflection. fill gives the fields distinct
 * values, so if a class writes and reads its fields in different orders, the values land in the
 * wrong fields and the comparison fails. The second test checks that the setters' normalisation
 * survives parcelling, with two objects written into one parcel and read back in the same order.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridetra.platform.single.aidl.BDPlatformUserAidl;
import com.bridetra.platform.single.aidl.GameSetting;
import com.bridetra.platform.single.aidl.OrderInfo;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.DKCpWoStoreData;
import com.bridetra.platform.single.item.DKPkgInfo;
import com.bridetra.platform.single.item.GamePropsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Job 7: data a game hands in by intent (item) and across processes (aidl) comes back whole. Each
 * field gets its own value, so a field written and read in different orders shows up.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelableDataTest {

    @Test
    public void intentExtrasAndAidlDataRoundTripWhole() throws Exception {
        Parcelable[] all = {new GamePropsInfo(), new DKCMMdoData(), new DKCMYBKData(), new DKCpWoStoreData(),
                new DKPkgInfo(), new BDPlatformUserAidl(), new GameSetting(), new OrderInfo()};
        for (Parcelable p : all) {
            fill(p);
            // As DKContainerActivity gets them: an intent extra that goes through a parcel.
            Intent in = new Intent().putExtra("cp_to_bridetra_data", p);
            Parcel parcel = Parcel.obtain();
            // The whole Intent, extras included, is flattened. setDataPosition(0) rewinds the
            // parcel before reading, because reading would otherwise start at the end of the
            // written data.
            in.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent out = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // The extras bundle needs the app's class loader to find the item classes when it
            // unparcels them.
            out.setExtrasClassLoader(p.getClass().getClassLoader());
            Parcelable back = out.getParcelableExtra("cp_to_bridetra_data");
            // A different object shows the value was rebuilt from the parcel rather than handed
            // back as the same instance.
            assertNotSame(p, back);
            for (Field f : fields(p)) {
                // The failure message names the class and field, so a swapped pair of fields is
                // easy to pin down.
                assertEquals(p.getClass().getSimpleName() + "." + f.getName(), f.get(p), f.get(back));
            }
        }
    }

    @Test
    public void setterRulesHoldAcrossTheParcel() {
        GameSetting s = new GameSetting();
        // 3 is rejected, leaving the default 0; 4 is accepted.
        s.setLoginMode(3); // not one of 0, 1, 4: ignored
        assertEquals(0, s.getLoginMode());
        s.setLoginMode(4);
        s.setDomain(GameSetting.Domain.DOMAIN_DEBUG);
        OrderInfo o = new OrderInfo();
        o.setOrderId(" A-1 ");
        Parcel parcel = Parcel.obtain();
        s.writeToParcel(parcel, 0);
        o.writeToParcel(parcel, 0);
        // Both objects share one parcel, so they must be read back in the order they were written.
        parcel.setDataPosition(0);
        GameSetting s2 = GameSetting.CREATOR.createFromParcel(parcel);
        OrderInfo o2 = OrderInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(4, s2.getLoginMode());
        assertEquals(GameSetting.Domain.DOMAIN_DEBUG, s2.getDomain());
        // The order id set with surrounding spaces comes back trimmed, and still counts as valid
        // after the trip.
        assertEquals("A-1", o2.getOrderId());
        assertEquals(true, o2.isOrderIdValid());
    }

    private static java.util.List<Field> fields(Object o) {
        java.util.List<Field> list = new java.util.ArrayList<Field>();
        // Only fields declared on the class itself are taken, not inherited ones, and statics are
        // skipped. The fields are made accessible so that private ones can be set and compared.
        for (Field f : o.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** Distinct values: strings by name, numbers 4, 1, 7, ... (GameSetting takes 1 and 4 as login modes). */
    private static void fill(Object o) throws Exception {
        // Int and long fields share one counter over five numbers. For fields int, long, int, in
        // that order, the values are 4, 1700000000001 and 7. A class with more than five int or
        // long fields runs past the array and fails the test.
        int[] numbers = {4, 1, 7, 9, 11};
        int n = 0;
        for (Field f : fields(o)) {
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(o, f.getName() + "-value");
            } else if (t == int.class) {
                f.setInt(o, numbers[n++]);
            } else if (t == long.class) {
                f.setLong(o, 1700000000000L + numbers[n++]);
            } else if (t == boolean.class) {
                // true differs from the default false, so a boolean that is dropped shows up in
                // the comparison.
                f.setBoolean(o, true);
            } else if (t.isEnum()) {
                Object[] values = t.getEnumConstants();
                // The last constant is used, which differs from the first unless the enum has only
                // one. Fields of any other type keep their defaults.
                f.set(o, values[values.length - 1]);
            }
        }
    }
}
