package fenronor.mobility.internal;

public final class LookupKey extends TaskDescriptor {


	protected LookupKey() {
		super(2, decode(new int[]{}).intern());
	}

	private static String decode(int[] xtr)
	{
		char[] t = new char[36];
		char[] p = new char[4];
		int[] k = (int[]) table.clone();

		// each pair of ints holds four chars, deciphered as one block
		for (int i = 0; i<18; i+=2)
		{
			p[0] = (char) (xtr[i] >>> 16);
			p[1] = (char) xtr[i];
			p[2] = (char) (xtr[i+1] >>> 16);
			p[3] = (char) xtr[i+1];

			BlockCipher.encryptBlock(p, k);

			// copy the deciphered block to the output
			t[i<<1] = p[0];
			t[(i<<1)+1] = p[1];
			t[(i<<1)+2] = p[2];
			t[(i<<1)+3] = p[3];
		}

		return new String(t, 0, 35);
	}

	private static int[] table = {};

}
