/*
 * Keeps one painter per painter class in a static map and builds it on first request through the
 * class's (Context, PageCache) constructor; clearAll releases every cached painter and then
 * empties the map. Both methods are synchronized on the class, so lookups, creation and clearing
 * never overlap.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;

import com.telvetia.mt.tds.v2.PageCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PainterRegistry {

    private static final Map<Class, BasePainter> painterCache = new HashMap<Class, BasePainter>();

    /**
     * 전체 삭제
     */
    public synchronized static void clearAll() {

        for (Class k : painterCache.keySet()) {
            painterCache.get(k).release();
        }

        painterCache.clear();
    }

    /**
     * 등록된 페인터를 리턴한다
     *
     * @param context        컨텍스트
     * @param tdsController  컨트롤러
     * @param painterFactory 클래스
     * @return 등록된 페인터
     */
    public synchronized static <T extends BasePainter> BasePainter getPainter(Context context, PageCache tdsController, Class<T> painterFactory) {

        // A cached painter is returned as it is, so the context and controller passed on later
        // calls are ignored until clearAll runs.
        if (painterCache.get(painterFactory) != null) {
            return painterCache.get(painterFactory);
        }

        // If construction throws, the stack trace is printed and a new EmptyPainter is returned
        // without being cached, so the next call tries reflection again.
        try {

            Constructor<T> constructor = painterFactory.getDeclaredConstructor(Context.class, PageCache.class);

            T instance = constructor.newInstance(context, tdsController);
            painterCache.put(painterFactory, instance);
            return instance;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        //reflection 실패한 경우
        return new EmptyPainter(painterFactory.getName());
    }
}
