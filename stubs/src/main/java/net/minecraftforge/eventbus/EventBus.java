// Stand-in for Forge's EventBus: dispatches posted events to listeners by type, priority and cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, Type genericFilter, boolean receiveCanceled, Consumer<Event> handler) {
    }

    private final Map<EventPriority, List<Listener>> listeners = new EnumMap<>(EventPriority.class);

    public EventBus() {
        for (EventPriority priority : EventPriority.values()) listeners.put(priority, new CopyOnWriteArrayList<>());
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event argument");
            }
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(params[0])
                    && method.getGenericParameterTypes()[0] instanceof ParameterizedType parameterized) {
                Type argument = parameterized.getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType raw) argument = raw.getRawType();
                if (argument instanceof Class<?>) filter = argument;
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(subscribe.priority(), params[0], filter, subscribe.receiveCanceled(), event -> invoke(method, receiver, event));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(type.getName() + " has no public " + (statics ? "static" : "instance") + " @SubscribeEvent methods");
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        add(priority, eventType(consumer), null, false, cast(consumer));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        add(EventPriority.NORMAL, eventType(consumer), genericClassFilter, false, cast(consumer));
    }

    @Override
    public boolean post(Event event) {
        // Forge also sets each event's phase to the priority being run; this stub does not.
        for (List<Listener> level : listeners.values()) {
            for (Listener listener : level) {
                if (!listener.eventType.isInstance(event)) continue;
                if (listener.genericFilter != null && !(event instanceof GenericEvent<?> generic
                        && listener.genericFilter.equals(generic.getGenericType()))) continue;
                if (event.isCanceled() && !listener.receiveCanceled) continue;
                listener.handler.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(EventPriority priority, Class<?> eventType, Type filter, boolean receiveCanceled, Consumer<Event> handler) {
        listeners.get(priority).add(new Listener(eventType, filter, receiveCanceled, handler));
    }

    private static Class<?> eventType(Consumer<?> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Cannot resolve the event type of listener " + consumer.getClass().getName());
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<?> consumer) {
        return (Consumer<Event>) consumer;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            // Forge passes listener exceptions to the bus's exception handler before rethrowing;
            // here the cause is rethrown directly.
            throw EventBus.<RuntimeException>rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call listener " + method, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException rethrow(Throwable cause) throws X {
        throw (X) cause;
    }
}
