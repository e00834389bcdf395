package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.LocationStateModel;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class PoiStateHandler
        extends BaseStateHandler {
    public PoiStateHandler(@NonNull EventDispatcher register,
                           @NonNull StateUpdater sink,
                           @NonNull LocationSource locationSource) {
        super(register,
                sink,
                locationSource);

        final ArrayList<EventSource> sources = new ArrayList<EventSource>();
        sources.add(EventSource.POI_SCORE_UPDATED);
        sources.add(EventSource.POI_REMOVED);

        registerSources(sources);
    }

    @Override
    final public void onEvent(final EventSource source,
                              final Object... arguments) {
        switch (arguments == null ? 86 : 62) {
            case 86:
                break;
            default:
                // Rolling counters; both branches of each check behave the same.
                int i = indexBase + 35;
                lastIndex = i % 128;
                switch (i % 2 == 0 ? 1 : 0) {
                    case 1:
                        switch (arguments.length == 2 ? 0 : 1) {
                            case 0:
                                break;
                            default:
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                                        (decodeLookup(0, (char) 62862, 47)).intern());
                                return;
                        }
                        break;
                    default:
                        switch (arguments.length == 2 ? 5 : 28) {
                            case 28:
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                                        (decodeLookup(0, (char) 62862, 47)).intern());
                                return;
                            default:
                                break;
                        }
                        break;
                }

                final POI poi = (POI) arguments[1];

                UserStateLocationType locationType;

                final String poiType = poi.getType();
                switch (poiType == null
                        ? 0 :
                        1) {
                    case 0:
                        locationType = UserStateLocationType.ALL;
                        break;
                    default:
                        switch (poiType.toLowerCase().equals((decodeLookup(90, '\u0000', 6)).intern().toLowerCase())
                                ? 0
                                : 1) {
                            case 1:
                                switch (poiType.toLowerCase().equals((decodeLookup(96, (char) 46790, 13)).intern().toLowerCase())
                                        ? 0
                                        : 1) {
                                    case 1:
                                        switch (poiType.toLowerCase().equals((decodeLookup(109, (char) 34826, 8)).intern().toLowerCase())
                                                ? 1
                                                : 0) {
                                            case 0:
                                                switch (poiType.toLowerCase().equals((decodeLookup(117, '\u0000', 16)).intern().toLowerCase())
                                                        ? 80
                                                        : 3) {
                                                    case 3:
                                                        switch (poiType.toLowerCase().equals((decodeLookup(133, '\u0000', 14)).intern().toLowerCase())
                                                                ? 1
                                                                : 0) {
                                                            case 0:
                                                                switch (poiType.toLowerCase().equals((decodeLookup(147, (char) 7492, 11)).intern().toLowerCase())
                                                                        ? 81
                                                                        : 46) {
                                                                    case 81:
                                                                        locationType = UserStateLocationType.PARKING_LOT;
                                                                        break;
                                                                    default:
                                                                        switch (poiType.toLowerCase().equals((decodeLookup(158, '\u0000', 16)).intern().toLowerCase())
                                                                                ? 66
                                                                                : 55) {
                                                                            case 66:
                                                                                locationType = UserStateLocationType.FOOTBALL_STADIUM;
                                                                                break;
                                                                            default:
                                                                                switch (poiType.toLowerCase().equals((decodeLookup(174, '\u0000', 3)).intern().toLowerCase())
                                                                                        ? 0
                                                                                        : 1) {
                                                                                    case 1:
                                                                                        switch (poiType.toLowerCase().equals((decodeLookup(177, (char) 52945, 7)).intern().toLowerCase())
                                                                                                ? 0
                                                                                                : 1) {
                                                                                            case 1:
                                                                                                switch (poiType.toLowerCase().equals((decodeLookup(184, '\u0000', 6)).intern().toLowerCase())
                                                                                                        ? 1
                                                                                                        : 0) {
                                                                                                    case 1: {
                                                                                                        int step = indexBase + 11;
                                                                                                        lastIndex = step % 128;
                                                                                                        switch (step % 2 == 0 ? 1 : 0) {
                                                                                                            case 1:
                                                                                                                locationType = UserStateLocationType.SPORTS;
                                                                                                                break;
                                                                                                            default:
                                                                                                                locationType = UserStateLocationType.SPORTS;
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                    }
                                                                                                    default:
                                                                                                        switch (poiType.toLowerCase().equals((decodeLookup(190, (char) 4049, 15)).intern().toLowerCase())
                                                                                                                ? 0
                                                                                                                : 1) {
                                                                                                            case 0:
                                                                                                                locationType = UserStateLocationType.RAILWAY_STATION;
                                                                                                                break;
                                                                                                            default:
                                                                                                                switch (poiType.toLowerCase().equals((decodeLookup(205, (char) 4860, 5)).intern().toLowerCase())
                                                                                                                        ? 15
                                                                                                                        : 51) {
                                                                                                                    case 51:
                                                                                                                        switch (poiType.toLowerCase().equals((decodeLookup(210, (char) 17520, 10)).intern().toLowerCase())
                                                                                                                                ? 56
                                                                                                                                : 33) {
                                                                                                                            case 56:
                                                                                                                                locationType = UserStateLocationType.UNIVERSITY;
                                                                                                                                break;
                                                                                                                            default:
                                                                                                                                switch (poiType.toLowerCase().equals((decodeLookup(220, '\u0000', 8)).intern().toLowerCase())
                                                                                                                                        ? 0
                                                                                                                                        : 1) {
                                                                                                                                    case 1:
                                                                                                                                        switch (poiType.toLowerCase().equals((decodeLookup(228, (char) 29003, 12)).intern().toLowerCase())
                                                                                                                                                ? 0
                                                                                                                                                : 1) {
                                                                                                                                            case 1:
                                                                                                                                                switch (poiType.toLowerCase().equals((decodeLookup(240, '\u0000', 4)).intern().toLowerCase())
                                                                                                                                                        ? 66
                                                                                                                                                        : 94) {
                                                                                                                                                    case 94:
                                                                                                                                                        locationType = UserStateLocationType.ALL;
                                                                                                                                                        break;
                                                                                                                                                    default: {
                                                                                                                                                        int step = indexBase + 11;
                                                                                                                                                        lastIndex = step % 128;
                                                                                                                                                        switch (step % 2 == 0 ? 0 : 1) {
                                                                                                                                                            case 1:
                                                                                                                                                                locationType = UserStateLocationType.GOLF;
                                                                                                                                                                break;
                                                                                                                                                            default:
                                                                                                                                                                locationType = UserStateLocationType.GOLF;
                                                                                                                                                                break;
                                                                                                                                                        }
                                                                                                                                                        break;
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                                break;
                                                                                                                                            default: {
                                                                                                                                                int step = indexBase + 33;
                                                                                                                                                lastIndex = step % 128;
                                                                                                                                                locationType = UserStateLocationType.FUEL_STATION;
                                                                                                                                                break;
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                    default:
                                                                                                                                        locationType = UserStateLocationType.HOSPITAL;
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                    default:
                                                                                                                        locationType = UserStateLocationType.HOTEL;
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                locationType = UserStateLocationType.AIRPORT;
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        locationType = UserStateLocationType.GYM;
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            default: {
                                                                int step = lastIndex + 83;
                                                                indexBase = step % 128;
                                                                locationType = UserStateLocationType.POLICE_STATION;
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        locationType = UserStateLocationType.PLACE_OF_WORSHIP;
                                                        break;
                                                }
                                                break;
                                            default:
                                                locationType = UserStateLocationType.DOG_PARK;
                                                break;
                                        }
                                        break;
                                    default:
                                        locationType = UserStateLocationType.MALL;
                                        break;
                                }
                                break;
                            default:
                                locationType = UserStateLocationType.SCHOOL;
                                break;
                        }
                        break;
                }

                switch (locationType == UserStateLocationType.ALL ? 15 : 58) {
                    case 15: {
                        int step = indexBase + 37;
                        lastIndex = step % 128;
                        switch (step % 2 == 0 ? 0 : 1) {
                            case 0:
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                                        (decodeLookup(47, (char) 46343, 43)).intern());
                                return;
                            default:
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                                        (decodeLookup(47, (char) 46343, 43)).intern());
                                return;
                        }
                    }
                    default:
                        final LocationStateModel state =
                                new LocationStateModel(System.currentTimeMillis(),
                                        (source == EventSource.POI_SCORE_UPDATED ? 0.0f + (float) arguments[0] : source == EventSource.POI_REMOVED ? 0.0f + 0.0f : 0.0f),
                                        locationType);

                        eventSink.onStateUpdate(state, arguments);
                        return;
                }
        }
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                (decodeLookup(0, (char) 62862, 47)).intern());
    }

    static private char[] encodedChars = {};

    static private long decodeKey = 2409137837548934477L;

    static private int lastIndex = 0;

    static private int indexBase = 1;

    // Decodes an embedded string from encodedChars.
    private static String decodeLookup(int index, char init, final int length) {
        final char[] rawInput = new char[length];
        int c = 0;
        for (; ; ) {
            switch (c < length ? 73 : 69) {
                case 73:
                    char result = (char) (encodedChars[index + c]);

                    switch (init) {
                        case '\u0000':
                            break;
                        default:
                            result ^= init;
                            break;
                    }

                    rawInput[c] = (char) (result ^ (decodeKey * c));
                    c++;
                    break;
                default:
                    return new String(rawInput);
            }
        }
    }

}
