/*
 * Serves binder lookups and registrations across processes through IBinderProvider.Stub, keeping
 * entries in BinderCache and rejecting tag 0 throughout. Registration keeps only the first binder
 * per tag and links a death recipient, so a dead binder's entry is dropped; all cache access
 * happens under the stub's lock.
 */
package soldevo;

import android.os.IBinder;
import android.os.RemoteException;

public class BinderStub extends IBinderProvider.Stub {

    @Override
    public synchronized IBinder getBinder(final int tag) {
        if (tag != 0)
            return BinderCache.getBinder(tag);

        return null;
    }

    @Override
    public synchronized void putBinder(final int tag, final IBinder binder) {

        if (tag == 0)
            return;

        if (null == binder)
            return;

        if (null == BinderCache.getBinder(tag)) {
            BinderCache.putBinder(tag, binder);

            linkDeathRecipient(tag,binder);
        }
    }

	@Override
	public synchronized void removeBinder(final int tag) {

		if (tag == 0)
			return;

		BinderCache.removeBinder(tag);
	}

	private void linkDeathRecipient(final int id, final IBinder binder) {
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                binder.unlinkToDeath(this, 0);
                synchronized (BinderStub.this) {
                    // Compares identity so that a binder registered again for this tag after
                    // removeBinder is not dropped when the older one dies.
                    if (BinderCache.getBinder(id) == binder)
                        BinderCache.removeBinder(id);
                }
            }
        };

        try {

            binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {

            // If linking fails, the binder is already dead, so its entry is dropped.
            BinderCache.removeBinder(id);
            e.printStackTrace();
        }
    }
}
