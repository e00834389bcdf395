package fenronor.mobility.internal;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DbHelperFactory implements Factory
{
	@Override
	public Object get()
	{
		return MembersInjectors.injectMembers(membersInjector, new DbHelper(contextProvider.get()));
	}

	private DbHelperFactory(final MembersInjector<DbHelper> membersInjector, final Provider<Context> contextProvider)
	{
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	private final MembersInjector<DbHelper> membersInjector;
	private final Provider<Context> contextProvider;

	public static DbHelperFactory create(final MembersInjector membersInjector, final Provider contextProvider)
	{
		return new DbHelperFactory(membersInjector, contextProvider);
	}
}
