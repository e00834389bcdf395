/*
 * Wires the user-state pipeline together and reacts to each resulting state item. The constructor
 * builds the parts in dependency order, ending with the dispatcher and its handlers. Events enter
 * through dispatchEvent; items arrive at onStateItem, which stores the data in the registry's
 * current state, writes that state to a private file and, only when the item's status differs from
 * the previous one, counts analytics, broadcasts and logs. Config changes go through applyConfig
 * so the threshold provider sees the new maps.
 */
package fenronor.mobility.internal;

import fenronor.pd.internal.AnalyticsParamsHelper;
import fenronor.pd.service.LocationSource;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;
import fenronor.pd.service.api.userstate.UserStateCategory;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.CurrentUserState;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.StateModel;
import fenronor.pd.service.userstate.UserStateItem;

import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

public final class UserStateTracker implements StateChangeListener
{
    private MobilityService service;

    private StateItemFactory activityCollector;

    private UserStateSource stateStorage;
    private ConfidenceThresholdProvider thresholdProvider;

    public UserStateRegistry stateHolder;

    private StateBroadcaster broadcaster;

    private StateUpdater stateEvaluator;

    public EventDispatcher eventDispatcher;

    public UserStateTracker(MobilityService service, LocationSource locationSource) {
        this.service = service;

        activityCollector = new StateItemFactory(locationSource);

        stateStorage = new UserStateSource(this.service);

        // The provider reads the config from stateStorage in its constructor, so storage must be
        // created first.
        thresholdProvider = new ConfidenceThresholdProvider(stateStorage);

        stateHolder = new UserStateRegistry(stateStorage, thresholdProvider, activityCollector);

        broadcaster = new StateBroadcaster(this.service, thresholdProvider, stateHolder);

        // The updater is given this tracker and is built after the registry and provider it takes.
        stateEvaluator = new StateUpdater(stateHolder, thresholdProvider, this);

        // Created last because its constructor immediately builds all handlers with
        // stateEvaluator.
        eventDispatcher = new EventDispatcher(stateEvaluator, locationSource);
    }

    public final void applyConfig(@NonNull UserStateConfig config) {
        stateStorage.storeConfig(config);
        stateStorage.updateConfig(config);
        // The provider keeps its own map references and never rereads the config, so they are
        // replaced here to take effect on the next lookup.
        thresholdProvider.activityThresholds = config.getActivityConfig();
        thresholdProvider.locationThresholds = config.getLocationConfig();
    }

    public final void dispatchEvent(EventSource event, Object... attachments) {
        eventDispatcher.dispatch(event, attachments);
    }

    @Override
    public final void onStateItem(UserStateItem item, Object... attachments) {
        final CurrentUserState instant = stateHolder.currentState;
        // Read before the put below, so the status comparison sees the previous data for this
        // model.
        final UserStateData prevUserStateData = instant.stateMap.get(item.stateModel);

        final UserStateData data = activityCollector.createStateData(item, attachments);
        stateHolder.currentState.stateMap.put(item.stateModel, data);

        // Persist the updated state to the storage file
        final CurrentUserState state = stateHolder.currentState;
        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so each item rewrites the whole file with the full
            // current state, whether or not the status changed.
            fileStream = stateStorage.context.openFileOutput(UserStateSource.decode(new int[]{}, "", true).intern(), 0);
            objectStream = new ObjectOutputStream(fileStream);
            // Java serialization needs CurrentUserState and everything it holds to be
            // Serializable; otherwise a NotSerializableException lands in the IOException branch
            // and the write fails quietly.
            objectStream.writeObject(state);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // write failures are ignored; the streams are still closed below
        } finally {
            try {
                // Closing the object stream also closes the file stream; the second close is then
                // harmless.
                if (objectStream != null) {
                    objectStream.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException e) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE,
                        UserStateSource.decode(new int[]{}, "", true).intern());
            }
        }

        // A model with no earlier data counts as Exit, so a first Enter is a change but a first
        // Exit is not. Example: Enter after nothing triggers analytics, broadcast and log; a
        // repeated Enter only updates and persists.
        UserStateStatus prevStatus = UserStateStatus.Exit;
        if (prevUserStateData != null) {
            prevStatus = prevUserStateData.getUserStateStatus();
        }
        if(!item.status.equals(prevStatus)) {
            if(item.getCategory() == UserStateCategory.Activity) {
                // Only Enter transitions of activities are counted; activity types outside the
                // five listed and all Exit transitions are not.
                if(item.status ==  UserStateStatus.Enter) {
                    ActivityStateModel model = (ActivityStateModel) item.stateModel;
                    switch (model.activityType) {
                        case ASLEEP:
                            AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.ASLEEP_STARTED);
                            break;
                        case CYCLING:
                            AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.CYCLING_STARTED);
                            break;
                        case RUNNING:
                            AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.RUNNING_STARTED);
                            break;
                        case WALKING:
                            AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.WALKING_STARTED);
                            break;
                        case DRIVING:
                            AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.DRIVING_STARTED);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Broadcast the new state only when thresholds are configured for its type
            final StateModel stateModel = item.stateModel;
            // Any model that is not an ActivityStateModel is cast to LocationStateModel, so other
            // StateModel types throw here. Enabled means the type or ALL has configured
            // thresholds.
            if (stateModel instanceof ActivityStateModel
                    ? broadcaster.thresholdProvider.isActivityEnabled(((ActivityStateModel) stateModel).activityType)
                    : broadcaster.thresholdProvider.isLocationEnabled(((LocationStateModel) stateModel).locationType)) {
                final Intent intent = new Intent();
                if (stateModel instanceof ActivityStateModel) {
                    intent.setAction(StateBroadcaster.decodeString("").intern());
                    intent.putExtra(StateBroadcaster.decodeString("").intern(), ((ActivityStateModel) stateModel).activityType);
                } else {
                    intent.setAction(StateBroadcaster.decodeString("").intern());
                    intent.putExtra(StateBroadcaster.decodeString("").intern(), ((LocationStateModel) stateModel).locationType);
                }
                // The data is cast to Parcelable, so UserStateData must implement it.
                intent.putExtra(StateBroadcaster.decodeString("").intern(), (Parcelable) data);
                broadcaster.service.sendBroadcast(intent);
            }

            // Here the cast is chosen by getCategory rather than instanceof, so the category must
            // agree with the model's class.
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE, decodeString("").intern(),
                    item.getCategory() == UserStateCategory.Activity ? ((ActivityStateModel) item.stateModel).activityType.name() : ((LocationStateModel) item.stateModel).locationType.name(),
                    item.status, attachments);
        }
    }

    private static char[] decodeTable = new char[] {};

    private static int decodeOffset = 237;

    private static boolean decodeFlagA = true;

    private static boolean decodeFlagB  = true;

    // Decodes an obfuscated string through the lookup table
    private static String decodeString(String encodedString) {
        byte[] bytes;
        try {
            bytes = encodedString.getBytes("");
        } catch (UnsupportedEncodingException e) {
            // rethrow lets the checked exception escape without being declared or wrapped.
            throw rethrow(e);
        }
        char[] src = decodeTable;
        int off = decodeOffset;
        boolean flagA = decodeFlagA;
        boolean flagB = decodeFlagB;
        String string;
        // With decodeFlagB set, bytes are read from last to first, each indexes the table at its
        // value plus 0x7F, and decodeOffset is subtracted from the table char, so output order is
        // the reverse of input order.
        if(flagB) {
            char[] dest = new char[bytes.length];
            for (int i = 0; i < dest.length; i++) {
                dest[i] = (char) (src[bytes[dest.length - i - 1] + 0x7F] - off);
            }
            string = new String(dest);
        } else if(flagA) {
            char[] dest = new char[src.length];
            for (int i = 0; i < dest.length; i++) {
                dest[i] = (char) (src[src[dest.length - i - 1] - 0x7F] - off);
            }
            string = new String(dest);
        } else  {
            char[] dest = new char[src.length];
            for (int i = 0; i < dest.length; i++) {
                dest[i] = (char) (src[src[dest.length - i - 1] - 0x7F] - off);
            }
            string = new String(dest);
        }
        return string;
    }

    public final void broadcastAllStates() {
        broadcaster.broadcastAllStates();
    }

    public final void reportLocation(UserStateLocationType location) {
        // Builds a model with zero time and confidence just to broadcast the registry's data for
        // that location.
        UserStateTracker.this.broadcaster.broadcastState(new LocationStateModel(0, 0, location));
    }

    public final void reportActivity(UserStateActivityType activity) {
        // Same as reportLocation, for an activity type.
        UserStateTracker.this.broadcaster.broadcastState(new ActivityStateModel(0, 0, activity));
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(e) for flow analysis.
        throw (T) thrown;
    }
}
